package unnamed;

/**
 * The state of a tag address walk: the object reached so far, its parent, the path that reached it
 * and the part of the address that is still to be resolved.
 */
public final class ObjectPathInfo
{
    private final TagDatabase database;

    public Object object;

    public Object parent;

    public String path;

    public String remainder;

    /**
     * Every state field starts null until the walk sets it.
     */
    public ObjectPathInfo(TagDatabase database)
    {
        this.database = database;
    }

    @Override
    public String toString()
    {
        // Shows class names instead of the objects, and prints null as "null".
        return "path=" + path + " remainder=" + remainder
            + " object=" + (object == null ? "null" : object.getClass().getName())
            + " parent=" + (parent == null ? "null" : parent.getClass().getName());
    }
}
