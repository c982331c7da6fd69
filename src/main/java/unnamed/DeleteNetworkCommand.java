/*
 * Handles the NET DELETE command. It resolves the network argument, checks that the first match
 * has a project and that the project has a network manager, and then asks that manager to delete
 * the network. An open network is answered with 468, other manager failures with 408. Every path
 * returns false.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworksException;
import com.brinono.cgate.cbus.core.CBusNetworksOperatingException;
import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.project.Project;

import java.util.List;
import java.util.StringTokenizer;

/**
 * The "net delete" command.
 */
public final class DeleteNetworkCommand extends Command
{

    /**
     * Creates a new "net delete" command.
     */
    public DeleteNetworkCommand()
    {
        description = "Delete a network definition in the current project";

        accessController = new AccessLevel(4);

        setHelpLines
(
    new String []
    {
        "syntax: NET DELETE <name>",
        "Delete a network definition in the current project.",
        " <name> is a valid network name."
    }
);
    }


    /**
     * Execute the command.
     * @param session The session in which the command is running.
     * @param as      An argument list containing <b><i>name</i></b>.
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
            // requireObjectList can return several matches, but only the first is used below.
            c = requireObjectList(nextToken(as), out, "<network>", session);
            checkNoExtraArgs(as, out);
        }
        catch(ArgException x)
        {
            // Nothing is queued here, because the argument helpers were handed out before they
            // threw.
            return false;
        }

        // An address that matches no object is answered with 401 and no message text.
        if(c.size() == 0)
        {
            out.queueResponse(401, null);
            return false;
        }

        // The cast assumes the first match is a Network2.
        Network2 network = (Network2)c.get(0);
        Project project = network.getProject();

        if(project == null)
        {
            out.queueResponse(408, "no project for this network");
            return false;
        }

        // The deletion goes through the project's manager rather than the network itself, so both
        // the project and its manager must exist.
        NetworkManager networkController = project.networkManager;

        if(networkController == null)
        {
            out.queueResponse(408, "no network controller for this project");
            return false;
        }

        try
        {
            networkController.deleteNetwork(network);
            // Success is reported only when deleteNetwork returns without throwing.
            reportSuccess(out);
        }
        catch(CBusNetworksOperatingException osx)
        {
            out.queueResponse(468, "Can not delete open network: " + osx.getMessage());
        }
        catch(CBusNetworksException nex)
        {
            out.queueResponse(408, nex.getMessage());
        }

        return false;
    }
}
