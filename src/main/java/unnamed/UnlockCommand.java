/*
 * Releases the lock on a destination address through LockManager. It answers 200 on success, 426
 * when removeLock returns false, and 400 when the address is missing.
 */
package unnamed;

import java.util.StringTokenizer;

public final class UnlockCommand extends BaseCommand
{
    @Override
    protected final boolean execute
        ( ClientSession context,
          StringTokenizer tok,
          CommandOutput out )
    {
        if (tok == null)
        {
            out.queueResponse(400, null);
            return false;
        }
        if (!tok.hasMoreTokens())
        {
            out.queueResponse(400, null);
            return false;
        }
        String destaddr = tok.nextToken();

        if (LockManager.removeLock(destaddr))
        {
            out.queueResponse(200, null);
        }
        else
        {
            out.queueResponse(426, "Unlock failed");
        }
        return false;
    }

}
