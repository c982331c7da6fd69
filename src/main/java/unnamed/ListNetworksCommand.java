package unnamed;

import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.project.Project;
import com.brinono.cgate.sys.AddressParseException;

import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * The "net list" command.
 */
public final class ListNetworksCommand extends Command
{

    /**
     * Creates a new ListNetworksCommand.
     */
    public ListNetworksCommand()
    {
        description = "Return a list of networks defined in the project";

        accessController = new AccessLevel(4);

        setHelpLines
(
    new String []
    {
        "syntax: NET LIST [<project>]",
        "Return a list of networks defined in the project."
    }
);
    }


    /**
     * Implements the command.  This results in one status line of
     * responsecode 131 for each network found, or a line of responsecode
     * 132 if no networks were found.
     *
     * @param  cs       The command session.
     * @param  tokens   Command arguments.
     * @param  out      The command output for the response.
     *
     * @return false.
     */
    @Override
    protected final boolean execute(ClientSession cs, StringTokenizer tokens, CommandOutput out)
    {
        Project project = null;

	try
	{
	    // The project argument is optional in the syntax; requireProject may return null, which is
	    // handled below.
	    project = requireProject(nextToken(tokens), out, "<project>", cs);
	    checkNoExtraArgs(tokens, out);
	}
	catch(ArgException x)
	{
	    return false;
	}

	if(project == null)
	{
	    // Reached when no project is named and the session has none.
	    out.queueResponse(400, "No project specified");
	    return false;
	}

	AddressResolver ar = new AddressResolver();
	AddressMatches am = null;

	try
	{
	    // Resolving "*" under the project name matches every object in it; only networks are kept
	    // below.
	    am = ar.resolve(project.projectName, "*", false, null);
	}
	catch(AddressParseException x)
	{
	    out.queueResponse(408, "address parse failed: " + x.getMessage());
	    return false;
	}

	int count = 0;
        // A null or empty match set falls through to the 132 reply.
        if (am != null && am.objects.size() > 0)
        {
            Enumeration e = am.objects.elements();
            while(e.hasMoreElements())
            {
		ManagedObject mob = (ManagedObject)e.nextElement();

		// Non-network matches are skipped and do not add to the count.
		if(mob instanceof CBusNetwork)
		{
		    CBusNetwork net = (CBusNetwork)mob;
		    count++;
		    String state = net.getStateName();
		    String interface_state = net.interfaceState;
		    String msg = "network=" + net.name +
			" State=" + state +
			" InterfaceState=" + interface_state;
		    out.queueResponse(131, msg);
		}
	    }
	}

	// count counts networks only, so a project holding only non-network objects still gets 132.
	if(count <= 0)
        {
            out.queueResponse(132, "no networks found");
        }

        return false;
    }
}
