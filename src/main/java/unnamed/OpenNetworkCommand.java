package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.cmd.Command;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The "net open" command.
 */
public final class OpenNetworkCommand extends Command
{

    /**
     * Creates a new "net open" command.
     */
    public OpenNetworkCommand()
    {
        description = "Open a network in the current project";

        accessController = new AccessLevel(4);

        setHelpLines
(
    new String []
    {
        "syntax: NET OPEN <net-address>",
        "Open a network.",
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
	List c;

        try
        {
            c = requireObjectList(nextToken(as), out, "<network>", session);
	    // The empty check runs before the extra-argument check, so a bad address gets 401 even
	    // when extra arguments follow.
	    if(c.size() == 0)
	    {
		out.queueResponse(401, null);
		return false;
	    }
            checkNoExtraArgs(as, out);
        }
        catch(ArgException x)
        {
            return false;
        }

	// One callback is shared by every network opened below.
	ResponseWriter callback = new ResponseWriter(out);

	Iterator iterator = c.iterator();
	// Unlike most network commands, every matched network is opened, with one 200 or 408 line
	// each.
	while(iterator.hasNext())
	{
	    Network2 network = (Network2)iterator.next();

	    try
	    {
		network.open(callback);
		out.queueResponse(200, network.eventSource.getAddress());
	    }
	    catch(CBusNetworkException nex)
	    {
		// A failure on one network does not stop the rest from being tried.
		out.queueResponse(408, network.eventSource.getAddress() +
		    ": " + nex.getMessage());
	    }
	}

        return false;
    }
}
