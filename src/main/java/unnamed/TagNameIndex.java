/*
 * Maps each name key to a list of distinct values, and every method is synchronized on the
 * instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class TagNameIndex
{
    private HashMap map;

    public TagNameIndex()
    {
        map = new HashMap();
    }

    /**
     * A null key is rejected with false. A value already listed under the key is not added again,
     * yet true is still returned.
     */
    public final synchronized boolean add(final String key, final Object value)
    {
        if (key == null)
        {
            return false;
        }
        List list = (List) map.get(key);
        if (list == null)
        {
            list = new ArrayList();
            list.add(value);
            map.put(key, list);
        }
        else if (!list.contains(value))
        {
            list.add(value);
        }
        return true;
    }

    public final synchronized boolean removeEntry(final String key, final Object value)
    {
        if (key == null || value == null)
        {
            return false;
        }
        // Removes every occurrence of the value. Returns true whenever the key exists, even if the
        // value was absent, and an emptied list stays in the map.
        final List list = (List) map.get(key);
        if (list == null)
        {
            return false;
        }
        //noinspection StatementWithEmptyBody
        while (list.remove(value))
        {
            // do nothing
        }
        return true;
    }

    public final synchronized Object[] lookup(final String key)
    {
        if (key == null)
        {
            return null;
        }
        final List list = (List) map.get(key);
        if (list == null)
        {
            return null;
        }
        // Returns a new array, so callers cannot change the stored list through it.
        return list.toArray();
    }

    public final synchronized void clear()
    {
        map.clear();
    }

    public final synchronized ArrayList getEntries(final String constraint)
    {
        final Iterator iterator = map.keySet().iterator();
        final ArrayList list = new ArrayList();

        while (iterator.hasNext())
        {
            final String name = (String) iterator.next();
            // Matching is a case-insensitive substring test, so "kit" matches "Kitchen"; a null or
            // empty constraint matches every key. A value stored under several matching keys
            // appears once per key.
            if (constraint == null || constraint == "" || name.toLowerCase().contains(constraint.toLowerCase()))
            {
                List list2 = (List) map.get(name);
                for (int i = 0; i < list2.size(); i++)
                {
                    list.add(list2.get(i));
                }
            }
        }
        return list;
    }
}
