package unnamed;

import java.util.Hashtable;
import java.util.Random;

/**
 *  Registry of open UnitMemory sessions.
 *
 *  Each session is a UnitMemory object stored under a client-assigned
 *  name.  A session can only be opened if the lock on the unit address
 *  can be obtained.
 */
final class SessionRegistry
{
    /** Hashtable of UnitMemory objects. */
    private static Hashtable sessions;

    static
    {
        sessions = new Hashtable();
    }

    /**
     *  Create a new programming session for the given unit.
     *
     *  @param  name        Name of the new session
     *  @param  address     Address of the unit to be operated upon
     *  @param  network     Project the session belongs to
     *  @return boolean     True if the session was created
     */
    static synchronized boolean open(String name, String address, String network)
    {
        // Names rejected by LinkGroup.isNotEmpty fail before the table or the lock is touched.
        if( !LinkGroup.isNotEmpty(name) )
             return( false );
        // Duplicates are refused before the lock is taken, so a name clash never locks the
        // address.
        if (sessions.containsKey(name) )
        {
            return false;
        }
        if (!touchLock(address) )
        {
            // Cannot lock the address...
            return false;
        }
        UnitMemory memory = new UnitMemory(name, address, network);
        sessions.put(name, memory);
        return true;
    }

    /**
     *  Creates a temporary unit memory session with a generated name.
     * @param address
     * @param network
     * @return UnitMemory, or null if the address cannot be locked
     */
    static synchronized UnitMemory createTemp(String address, String network)
    {
        UnitMemory memory = null;
        // The lock is taken before a name is chosen; names are "temp" plus a random number,
        // retried until unused.
        if (!LockManager.touchLock(address) )
        {
            // Cannot lock the address...
            return( null );
        }
        boolean done = false;
        Random r = new Random();
        // The loop ends only on an unused name, and the class monitor keeps open and close from
        // racing it.
        while (!done)
        {
            String name = ("temp" + Integer.toString(Math.abs(r.nextInt())));
            if( !sessions.containsKey(name) )
            {
                memory = new UnitMemory( name, address, network);
                sessions.put(name, memory);
                done = true;
            }
        }
        return memory;
    }

    /**
     *  Close the given programming session.
     *
     *  @param  name            Name of an existing PP session
     *  @return Boolean         True if the session was closed
     */
    static synchronized boolean close(String name)
    {
        if( !LinkGroup.isNotEmpty(name) )
             return( false );
        // Closing only drops the registry entry; the address lock is released separately, for
        // example by UnlockCommand.
        if ( sessions.remove(name) != null )
        {
            return true;
        }
        return false;
    }


    /**
     * Returns the live table, not a copy, and callers iterate it without the registry's monitor.
     */
    static Hashtable getSessions()
    {
        return( sessions );
    }

    static UnitMemory find(String name)
    {
        // Hashtable.get throws on a null key, so null is answered here.
        if( name == null )
            return( null );
        return( (UnitMemory) sessions.get(name) );
    }

    private static boolean touchLock(String address)
    {
        return LockManager.touchLock(address);
    }
}
