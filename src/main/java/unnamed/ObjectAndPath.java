package unnamed;

/**
 * A model object found by a tag address, together with the full path that reaches it.
 */
public final class ObjectAndPath
{
    private final TagDatabase database;

    public Object object;

    public String path;

    /**
     * The arguments are stored as given. Nothing is checked, so object and path may be null.
     */
    public ObjectAndPath(TagDatabase database, Object object, String path)
    {
        this.database = database;
        this.object = object;
        this.path = path;
    }
}
