package unnamed;

/**
 * Marks a device that sits on the wireless side of the network.
 */
public interface WirelessDevice
{
}
