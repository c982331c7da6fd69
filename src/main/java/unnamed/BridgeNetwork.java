package unnamed;

/**
 * Marks a runtime network that only bridges to other networks. Such networks are never written to
 * the tag database.
 */
public interface BridgeNetwork
{
}
