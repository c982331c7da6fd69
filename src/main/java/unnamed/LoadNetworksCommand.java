/*
 * Handles NET LOAD. It reads a source keyword and an optional project and checks that the source
 * is DB or FILE in any letter case. It then asks the project's network manager either to import
 * from the tag database or to load the networks file. Only the database import receives the
 * callback, which turns its messages into 469 lines. The command's own outcome is a success report
 * or a 408 "Problem loading" line, and every path returns false.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworksException;
import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.project.Project;

import java.util.StringTokenizer;

/**
 * The "net load" command.
 */
public final class LoadNetworksCommand extends Command
{

    /**
     * Creates a new "net load" command.
     */
    public LoadNetworksCommand()
    {
        description = "Load network definitions into the project";

        accessController = new AccessLevel(4);

        setHelpLines
(
    new String []
    {
        "syntax: NET LOAD 'DB' | 'FILE' [<project>]",
        "Loads network definitions from the tag database or from a networks file"
    }
);
    }


    /**
     * Execute the command.
     * @param session The session in which the command is running.
     * @param as      An argument list containing <b><i>source</i></b> and an optional <b><i>project</i></b>.
     * @param out     The response output handler.
     *
     * @return false.
     */
    @Override
    protected final boolean execute(ClientSession session, StringTokenizer as, CommandOutput out)
    {
	String source = "";
	Project project = null;

	try
	{
	    source = requireString(nextToken(as), out, "<source>");
	    // requireProject may still yield null, and that case is answered with 400 below.
	    project = requireProject(nextToken(as), out, "<project>", session);
	    checkNoExtraArgs(as, out);
	}
	catch(ArgException x)
	{
	    return false;
	}

	if(project == null)
	{
	    out.queueResponse(400, "No project specified");
	    return false;
	}

        // Both checks ignore case, so "db", "Db" and "FILE" are all accepted, while "xml" gets
        // 400.
        if(!source.equalsIgnoreCase("db") && !source.equalsIgnoreCase("file"))
        {
            out.queueResponse(400, "<source> must be 'DB' or 'FILE'.");
            return false;
        }

        NetworkManager networkController = project.networkManager;

        if(networkController == null)
        {
            out.queueResponse(408, "no network controller for this project");
            return false;
        }

	// The callback is created for every valid source, but only the database import uses it.
	LoadNetworksCallback callback = new LoadNetworksCallback(this, out);

	try
	{
	    if(source.equalsIgnoreCase("db"))
	    {
		networkController.importFromDatabase(callback);
	    }
	    else if(source.equalsIgnoreCase("file"))
	    {
		networkController.loadNetworksFile();
	    }

	    // This is reached only when the chosen load call did not throw.
	    reportSuccess(out);
	}
	catch(CBusNetworksException nex)
	{
	    out.queueResponse(408, "Problem loading: " + nex.getMessage());
	}

        return false;
    }
}
