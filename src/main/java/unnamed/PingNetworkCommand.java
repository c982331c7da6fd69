/*
 * Handles NET PINGU. It runs one MMI query on the first network that matches the address and lists
 * the unit numbers whose result is on. It scans indices 0..count-1 of the result set in order,
 * joins the hits with commas into a single 302 line, and then reports success. A
 * CBusNetworkException from the query is answered with 408 instead, and the method always returns
 * false.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.cmd.Command;

import java.util.List;
import java.util.StringTokenizer;

/**
 * The "net pingu" command.
 */
public final class PingNetworkCommand extends Command
{

    /**
     * Creates a new "net pingu" command.
     */
    public PingNetworkCommand()
    {
        description = "Perform a quick single-MMI network ping returning a list of unit addresses";

        accessController = new AccessLevel(4);

        setHelpLines
(
    new String []
    {
        "syntax: NET PINGU <net-address>",
        "Perform a quick single-MMI network ping returning a list of unit addresses",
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
            return false;
        }

        if(c.size() == 0)
        {
            out.queueResponse(401, null);
            return false;
        }

        Network2 network = (Network2)c.get(0);

	try
	{
	    MmiQuery query = new MmiQuery(network);
	    // The query runs in the session's context.
	    MmiResultSet results = query.readMmi(session.getContext(), null, true);

	    String hits = null;

	    int cnt = results.count;
	    // Each index is a unit address. For example, if only units 3 and 17 are on, hits becomes
	    // "3, 17" and the reply reads Units=3, 17.
	    for(int i=0; i<cnt; i++)
	    {
		if(results.isOn(i))
		{
		    // The first hit starts the string without a leading separator.
		    if(hits == null)
		    {
			hits = Integer.toString(i);
		    }
		    else
		    {
			hits += ", " +Integer.toString(i);
		    }
		}
	    }

	    out.queueResponse(302, "Units=" + hits);
            reportSuccess(out);
	}
	catch(CBusNetworkException ne)
	{
	    // The query's own message is kept after a fixed prefix naming the command.
	    out.queueResponse(408, "net pingu failed: " + ne.getMessage());
	}

        return false;
    }
}
