package unnamed;

/**
 * A name resolver used to resolve
 * addresses to human-readable tag names
 */
public interface NameResolver
{
    /**
     * Resolve an address
     * @return the resolved address
     */
    public String resolve(final String nameSpacedAddress);

    /**
     * Resolve an alias
     * @return the resolved alias
     */
    public String resolveAlias(final String nameSpacedAddress);
}
