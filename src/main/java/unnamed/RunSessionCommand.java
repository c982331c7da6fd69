/*
 * Runs refresh on a named programming session. A missing name gives 400, an unknown session gives
 * 408, and a PPException from refresh gives 408 with its message.
 */
package unnamed;

import com.brinono.cgate.cbus.pp.PPException;

import java.util.StringTokenizer;

public final class RunSessionCommand extends BaseCommand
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
        String session_name = tok.nextToken();
        UnitMemory memory;
        if ((memory = SessionRegistry.find(session_name)) == null)
        {
            out.queueResponse(408, "Programming session not found");
            return false;
        }
        try
        {
            // Success is reported only if refresh returns without throwing.
            memory.refresh();
            reportSuccess(out);
        }
        catch (PPException err)
        {
            out.queueResponse(408, err.getMessage());
        }
        return false;
    }
}
