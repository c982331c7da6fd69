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
     * Resolve a name used within a project to the object addresses it stands for
     * @return the addresses, or null when the name is not known here
     */
    public String[] resolve(final String project, final String name);

    /**
     * Resolve an alias
     * @return the resolved alias
     */
    public String resolveAlias(final String nameSpacedAddress);
}
