package unnamed;

import com.brinono.cgate.cbus.topology.TopologyException;
import com.brinono.cgate.cmd.Command;

import java.util.StringTokenizer;

/**
 * The "net project_identify" command.
 */
public final class IdentifyProjectCommand extends Command
{

    /**
     * Creates a new IdentifyProjectCommand.
     */
    public IdentifyProjectCommand()
    {
        description = "Identify the project present on this interface";

        accessController = new AccessLevel(4);

        setHelpLines
(
    new String []
    {
        "syntax: NET PROJECT_IDENTIFY <interface>",
        "Identify the project present on this interface",
        " <interface> is the address of the interface to use, in the form type@address"
    }
);
    }


    /**
     * Implements the command. Identify the project present on the given
     * interface.
     *
     * @param  session  The command session.
     * @param  tokens   Command arguments.
     * @param  out      The command output for the response.
     *
     * @return false.
     */
    @Override
    protected final boolean execute(ClientSession session, StringTokenizer tokens, CommandOutput out)
    {
	TopologyExplorer te = null;
	String interface_address = "";

	try
	{
	    // The interface is passed as a single string in the form type@address; its format is
	    // checked by the explorer, not here.
	    interface_address = requireString(nextToken(tokens), out, "<interface>");
	    checkNoExtraArgs(tokens, out);
	}
	catch(ArgException x)
	{
	    return false;
	}

        // A fresh explorer is made for each call, so no state carries over between calls.
        te = new TopologyExplorer();

	try
	{
	    // The explorer writes its findings straight to out; only a TopologyException is turned
	    // into 408 here.
	    te.explore(new String []{interface_address}, out, true);
	}
	catch(TopologyException tx)
	{
	    out.queueResponse(408, tx.getMessage());
	}

	return false;
    }
}
