package unnamed;

import org.exolab.castor.xml.XMLClassDescriptor;

/**
 * One result of a tag address walk: the object found, its parent, the Castor descriptors of both
 * and the path of the object.
 */
public final class ObjectDescriptorInfo
{
    private final TagDatabase database;

    public Object object;

    public Object parent;

    public XMLClassDescriptor descriptor;

    public XMLClassDescriptor parentDescriptor;

    public String path;

    /**
     * Every result field starts null, and the walk fills them in.
     */
    public ObjectDescriptorInfo(TagDatabase database)
    {
        this.database = database;
    }

    @Override
    public String toString()
    {
        // Shows class names and the descriptor's XML name instead of the objects, and prints null
        // as "null". parentDescriptor is not shown.
        return "path=" + path
            + " object=" + (object == null ? "null" : object.getClass().getName())
            + " parent=" + (parent == null ? "null" : parent.getClass().getName())
            + " descriptor=" + (descriptor == null ? "null" : descriptor.getXMLName());
    }
}
