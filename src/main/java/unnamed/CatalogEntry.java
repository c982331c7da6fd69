package unnamed;

/**
 * One catalogue unit matching a unit type and version: its catalogue number and description.
 */
public final class CatalogEntry
{
    public final String catalogNumber;

    public final String description;

    public CatalogEntry(String catalogNumber, String description)
    {
        // Both references are stored as given, null included.
        this.catalogNumber = catalogNumber;
        this.description = description;
    }
}
