package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.cmd.Command;

import java.util.List;
import java.util.StringTokenizer;

/**
 * The "net flush" command.
 */
public final class FlushNetworkCommand extends Command
{

    /**
     * Creates a new "net flush" command.
     */
    public FlushNetworkCommand()
    {
        description = "Flush the objects for the given network";

        accessController = new AccessLevel(4);

        setHelpLines
(
    new String []
    {
        "syntax: NET FLUSH <net-address>",
        "Flush the objects from a network.",
        " <net-address> is a valid network address."
    }
);
    }


    /**
     * Execute the command.
     * @param session The session in which the command is running.
     * @param as      An argument list containing <b><i>net-address</i></b>.
     * @param out     The response output handler.
     *
     * @return false.
     */
    @Override
    protected final boolean execute(ClientSession session, StringTokenizer as, CommandOutput out)
    {
        List c = null;
        try
        {
            c = requireObjectList(nextToken(as), out, "<network>", session);
            checkNoExtraArgs(as, out);
        }
        catch(ArgException x)
        {
            // The argument helpers have already reported the error, so nothing more is sent here.
            return false;
        }

        if(c.size() == 0)
        {
            out.queueResponse(401, null);
            return false;
        }

	// Only the first matched network is flushed, even when the address matches several.
	Network2 network = (Network2)c.get(0);

	try
	{
	    // The network passes itself as the argument to its own flush.
	    network.flush(network);
	    reportSuccess(out);
	}
        catch(CBusNetworkException nex)
        {
            // A flush failure is reported as 408 with the exception text, and success is not
            // reported.
            out.queueResponse(408, nex.getMessage());
        }

        return false;
    }
}
