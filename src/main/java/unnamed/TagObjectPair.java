package unnamed;

/**
 * An entry of the tag database indexes: a model object together with the object that holds it and
 * the tag address path it was indexed under (null for entries kept by OID only).
 */
public final class TagObjectPair
{
    /** the parent (containing) object */
    public Object first;

    /** the indexed model object */
    public Object second;

    /** the tag address path of the indexed object, or null */
    public String path;

    /**
     * Stores the three values as given; a null path marks an entry kept by OID only.
     */
    public TagObjectPair(Object first, Object second, String path)
    {
        this.first = first;
        this.second = second;
        this.path = path;
    }
}
