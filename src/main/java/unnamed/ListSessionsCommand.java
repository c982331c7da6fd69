/*
 * Lists every open programming session, one 121 line each. An empty or null registry gives a
 * single 122 "no open sessions" line instead.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public final class ListSessionsCommand extends BaseCommand
{
    @Override
    protected final boolean execute
        ( ClientSession context,
          StringTokenizer tok,
          CommandOutput out )
    {
        Hashtable hash;
        if ((hash = SessionRegistry.getSessions()) == null
            || hash.size() <= 0)
        {
            out.queueResponse(122, "no open sessions");
            return false;
        }

        Enumeration e = hash.elements();
        UnitMemory memory;
        String addr;
        while (e.hasMoreElements())
        {
            memory = (UnitMemory) e.nextElement();
            addr = memory.unitAddress;
            // The name field is filled from networkAddress, and the address field is the lock
            // address that LockManager derives from the session's unitAddress.
            out.queueResponse(121, "name=" + memory.networkAddress
                + " address=" + LockManager.getLockAddress(addr));
        }
        return false;
    }

}
