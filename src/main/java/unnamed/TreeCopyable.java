package unnamed;

import com.brinono.cgate.tag.base.DeepTreeCopyException;
import com.brinono.cgate.tag.model.OIDType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base of the tag model objects that can be copied, with the objects below them, to another place
 * in the same or in another tag database.
 */
public abstract class TreeCopyable implements Serializable
{
    /**
     * Prefix that isModelObject checks class names against; the trailing dot keeps packages that
     * only begin the same way from matching.
     */
    private static final String MODEL_PACKAGE = "com.brinono.cgate.tag.model.";

    /**
     * Returns a copy of this object.
     *
     * @param parent the object that the copy is to be added to (the copy does not depend on it)
     * @param sameDb true when the copy goes into the database that holds this object: every copied
     *               object then gets a new OID, because OIDs must be unique within a database
     * @param deep   true to copy the objects below this one as well; false copies only this
     *               object's own values
     * @return the copy
     * @throws DeepTreeCopyException if the tree can not be copied
     */
    public Object copyTree(Object parent, boolean sameDb, boolean deep) throws DeepTreeCopyException
    {
        Object copy;
        try
        {
            // Serialization copies everything reachable through non-transient fields, so the copy
            // shares no objects with the original. A field value that is not Serializable makes
            // writeObject throw, which ends as DeepTreeCopyException.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            copy = in.readObject();
            in.close();
        }
        catch (IOException e)
        {
            throw new DeepTreeCopyException("Unable to copy " + getClass().getName() + ": " + e.getMessage());
        }
        catch (ClassNotFoundException e)
        {
            throw new DeepTreeCopyException("Unable to copy " + getClass().getName() + ": " + e.getMessage());
        }
        try
        {
            // A shallow copy still serializes the whole tree first and then takes the children
            // away, so it costs as much as a deep copy.
            if (!deep)
                dropChildren(copy);
            // Done after dropChildren, so only objects still in the copy are given new OIDs.
            if (sameDb)
                renewOids(copy, new IdentityHashMap());
        }
        catch (IllegalAccessException e)
        {
            throw new DeepTreeCopyException("Unable to copy " + getClass().getName() + ": " + e.getMessage());
        }
        return copy;
    }

    /**
     * Clears every field of the object that holds model objects, so only its own values stay.
     */
    private static void dropChildren(Object obj) throws IllegalAccessException
    {
        // Walks the superclasses too, so inherited private fields are included; Object has none of
        // interest.
        for (Class c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass())
        {
            Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++)
            {
                Field f = fields[i];
                // Static fields belong to the class, not the copy, and primitives can never hold a
                // model object.
                if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive())
                    continue;
                f.setAccessible(true);
                Object value = f.get(obj);
                // A model object in a field is set to null. A collection stays in place and loses
                // only its model objects, so it may be left empty but never null.
                if (isModelObject(value))
                    f.set(obj, null);
                else if (value instanceof Collection)
                {
                    Iterator it = ((Collection) value).iterator();
                    while (it.hasNext())
                        if (isModelObject(it.next()))
                            it.remove();
                }
            }
        }
    }

    /**
     * Gives each OIDType object of the tree a newly generated OID.
     */
    private static void renewOids(Object obj, Map visited) throws IllegalAccessException
    {
        // The identity map stops cycles and gives an object reached along several paths only one
        // new OID. It compares by reference, so equal but distinct objects each get their own.
        if (obj == null || visited.containsKey(obj))
            return;
        visited.put(obj, obj);
        if (obj instanceof OIDType)
            ((OIDType) obj).setOID(UuidGenerator.generate());
        for (Class c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass())
        {
            Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++)
            {
                Field f = fields[i];
                if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive())
                    continue;
                f.setAccessible(true);
                Object value = f.get(obj);
                if (isModelObject(value))
                    renewOids(value, visited);
                else if (value instanceof Collection)
                {
                    Iterator it = ((Collection) value).iterator();
                    while (it.hasNext())
                    {
                        Object element = it.next();
                        if (isModelObject(element))
                            renewOids(element, visited);
                    }
                }
                else if (value instanceof Object[])
                {
                    Object[] elements = (Object[]) value;
                    for (int j = 0; j < elements.length; j++)
                        if (isModelObject(elements[j]))
                            renewOids(elements[j], visited);
                }
            }
        }
    }

    private static boolean isModelObject(Object value)
    {
        if (value == null)
            return false;
        // A class under "...tag.model.types." is a value and is neither cleared nor descended
        // into.
        String name = value.getClass().getName();
        // the enumerated value types of the model are values, not objects of the tree
        return name.startsWith(MODEL_PACKAGE) && !name.startsWith(MODEL_PACKAGE + "types.");
    }

    private static final long serialVersionUID = 1L;
}
