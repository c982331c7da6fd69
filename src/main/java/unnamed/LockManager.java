package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Locks on the units that programming sessions work on, one lock per unit address. A session
 * takes the lock when it opens and touches it on every use of the unit. When the address names a
 * unit object, that object also carries an advisory lock held by programming for as long as the
 * lock stands: a client's LOCK on the unit is then refused, and a unit that a client has locked
 * cannot be taken for programming. A lock stands until UNLOCK or CANCEL releases it.
 */
final class LockManager
{
    /** Holder of the advisory locks taken for programming; LOCK reports it by this text. */
    private static final Object PROGRAMMING = new Object()
    {
        public String toString()
        {
            return "unit programming";
        }
    };

    /** LockEntry objects by lock key. */
    private static final Hashtable locks = new Hashtable();

    private LockManager()
    {
    }

    /**
     * Takes the lock on the unit at the given address, or marks an existing one as used now.
     *
     * @param address unit address, as given to the programming session
     * @return false if the address is empty or the unit is locked by someone else
     */
    static synchronized boolean touchLock(String address)
    {
        // An address that LinkGroup.isNotEmpty rejects takes no lock and counts as refused.
        if (!LinkGroup.isNotEmpty(address))
        {
            return false;
        }
        // Keys are trimmed and upper-cased, so " p/12" and "P/12" share one lock.
        String key = keyOf(address);
        LockEntry entry = (LockEntry) locks.get(key);
        // An existing lock is only touched. A second session giving the same address shares it,
        // and the unit's advisory lock is not taken again.
        if (entry != null)
        {
            entry.touch();
            return true;
        }

        // When no unit object matches, the lock stands on the trimmed address alone.
        String label = address.trim();
        ManagedObject unit = resolveUnit(label);
        if (unit != null)
        {
            // lock returns the current holder when someone else holds the unit
            if (unit.lock(PROGRAMMING) != null)
            {
                return false;
            }
            // The label becomes the unit's full address, so find can also match the lock by it.
            label = unit.eventSource.getAddress();
        }
        // The unit object is held only through a WeakReference, so the lock does not keep it
        // alive.
        locks.put(key, new LockEntry(key, label, new WeakReference(unit)));
        return true;
    }

    /**
     * @param address unit address, as given to the programming session
     * @return the full address of the locked unit; the address as given when it holds no lock
     */
    static synchronized String getLockAddress(String address)
    {
        LockEntry entry = find(address);
        return (entry == null) ? address : entry.getLabel();
    }

    /**
     * Releases a lock; the sessions working on the unit keep their memory and take the lock again
     * on their next use of the unit.
     *
     * @param address the session's unit address or the unit's full address
     * @return false if no such lock stands
     */
    static synchronized boolean removeLock(String address)
    {
        LockEntry entry = find(address);
        if (entry == null)
        {
            return false;
        }
        release(entry);
        return true;
    }

    /**
     * Releases a lock and ends every programming session working on its unit.
     *
     * @param context the client cancelling the lock
     * @param lockName the session's unit address or the unit's full address
     * @return false if no such lock stands
     */
    static synchronized boolean cancelLock(ClientSession context, String lockName)
    {
        LockEntry entry = find(lockName);
        if (entry == null)
        {
            return false;
        }
        // Sessions are matched by comparing the key of their unit address with the lock's name,
        // which is the key it was taken under.
        release(entry);

        // Network addresses are collected first and closed after the walk, so
        // SessionRegistry.close is not called during the enumeration.
        ArrayList names = new ArrayList();
        for (Enumeration e = SessionRegistry.getSessions().elements(); e.hasMoreElements();)
        {
            UnitMemory memory = (UnitMemory) e.nextElement();
            if (LinkGroup.isNotEmpty(memory.unitAddress)
                && keyOf(memory.unitAddress).equals(entry.getName()))
            {
                names.add(memory.networkAddress);
            }
        }
        for (Iterator i = names.iterator(); i.hasNext();)
        {
            SessionRegistry.close((String) i.next());
        }
        return true;
    }

    private static void release(LockEntry entry)
    {
        locks.remove(entry.getName());
        Lockable unit = entry.getSession();
        if (unit != null)
        {
            // Unlocks for PROGRAMMING, the holder that touchLock locked the unit for.
            unit.unlock(PROGRAMMING);
        }
    }

    /** Finds a lock by the address it was taken with or by its unit's full address. */
    private static LockEntry find(String address)
    {
        if (!LinkGroup.isNotEmpty(address))
        {
            return null;
        }
        // First looks by key, which is the address as taken in any case. Then every lock is
        // checked against its unit's full address, ignoring case.
        LockEntry entry = (LockEntry) locks.get(keyOf(address));
        if (entry != null)
        {
            return entry;
        }
        for (Enumeration e = locks.elements(); e.hasMoreElements();)
        {
            entry = (LockEntry) e.nextElement();
            if (address.trim().equalsIgnoreCase(entry.getLabel()))
            {
                return entry;
            }
        }
        return null;
    }

    private static String keyOf(String address)
    {
        return address.trim().toUpperCase();
    }

    /**
     * The single object a network address names, in the default project; null for tag database
     * addresses (/db/...) and for addresses that name no object or several.
     */
    private static ManagedObject resolveUnit(String address)
    {
        // Tag database addresses are checked in any case and never name a unit object.
        if (address.toLowerCase().startsWith("/db/"))
        {
            return null;
        }
        try
        {
            // Resolved in the default project, whatever project the session is in.
            AddressMatches m = AddressResolver.resolve(ProjectManager.getDefaultProjectName(), address, false, null);
            // Only a single match counts. No match or several matches leave the lock on the
            // address alone.
            if (m != null && m.objects.size() == 1)
            {
                return m.get(0);
            }
        }
        catch (Exception e)
        {
            // not a network address: the lock stands on the address alone
        }
        return null;
    }
}
