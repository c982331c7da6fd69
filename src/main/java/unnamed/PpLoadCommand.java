/*
 * Loads a unit's programming into a session. It reads a session name, a unit address and quoted
 * arguments, then passes them to load on the session's UnitMemory. A missing session or a failed
 * load answers 408.
 */
package unnamed;

import com.brinono.cgate.cbus.pp.PPException;
import com.brinono.cgate.cmd.Command;

import java.util.ArrayList;
import java.util.StringTokenizer;

//Load the programming of a unit into a programming session.
//
public final class PpLoadCommand extends BaseCommand
{
    @Override
    protected final boolean execute
        ( ClientSession context,
          StringTokenizer tok,
          CommandOutput out )
    {
        String session_name;
        String address;
        ArrayList program;
        try
        {
            session_name = requireString
                (nextToken(tok), out, "<prog-name>");
            address = requireString(nextToken(tok), out, "<unit-address>");
            program = readQuotedArgs(tok);
        }
        catch (Command.ArgException err)
        {
            return false;
        }
        consumeAllFlag(program);
        UnitMemory memory;
        if ((memory = SessionRegistry.find(session_name)) == null)
        {
            out.queueResponse(408, "Programming session not found");
            return false;
        }
        ResponseWriter writer = new ResponseWriter(out);
        try
        {
            // The load receives the client's label, the address, true, the arguments, a writer
            // over the same output, and the output itself. Success is reported only if load
            // returns without a PPException.
            memory.load
                (context.getLabel(), address, true, program, writer, null, out);
            reportSuccess(out);
        }
        catch (PPException err)
        {
            out.queueResponse(408, err.getMessage());
        }
        // Returns false whatever the outcome.
        return false;
    }
}
