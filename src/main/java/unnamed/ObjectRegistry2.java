/*
 * The table is created on first use by any method. Hashtable rejects null paths or objects with
 * NullPointerException, and registering a path again replaces the earlier object.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Static registry of managed objects,
 * located by object path.
 */
public final class ObjectRegistry2
{
    private static Hashtable table = null;

    public static void register(final String objectPath, final ManagedObject object)
    {
        ensureTable();
        table.put(objectPath, object);
    }

    public static void unregister(final String objectPath)
    {
        ensureTable();
        table.remove(objectPath);
    }

    public static ManagedObject find(final String objectPath)
    {
        ensureTable();
        // Returns null for an unknown path.
        return (ManagedObject) table.get(objectPath);
    }

    private static void ensureTable()
    {
        if (table == null)
        {
            table = new Hashtable();
        }
    }
}
