package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworksException;
import com.brinono.cgate.cbus.net.CBusBridgeNetwork;
import com.brinono.cgate.cmd.Command;

import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The "net rename" command.
 */
public final class RenameNetworkCommand extends Command
{

    /**
     * Creates a new "net rename" command.
     */
    public RenameNetworkCommand()
    {
        description = "Change the network name of the given network";

        accessController = new AccessLevel(4);

        setHelpLines
(
    new String []
    {
        "syntax: NET RENAME <net-address> <new-name> [\"nofixrefs\"]",
        "Change a network name.",
        " <net-address> is a valid network name.",
        " <new-name> is the new network name",
        " \"nofixrefs\" (optional) prevents the command from changing bridge definitions",
        " in other networks in this project to support the new network name."
    }
);
    }


    /**
     * Execute the command.
     * @param session The session in which the command is running.
     * @param as      An argument list containing <b><i>net-address new-name</i></b> and an optional "nofixrefs".
     * @param out     The response output handler.
     *
     * @return false.
     */
    @Override
    protected final boolean execute(ClientSession session, StringTokenizer as, CommandOutput out)
    {
	List c = null;
	String new_name = "";
	boolean fixRefs = true;

        try
        {
            c = requireObjectList(nextToken(as), out, "<network>", session);
	    new_name = requireString(nextToken(as), out, "<new-name>");
	    // "nofixrefs" is optional; given, bridge references are left as they are.
	    fixRefs = !checkKeyword(nextToken(as), out, "[nofixrefs]", "nofixrefs", true);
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

	// Only the first matched network is renamed.
	Network2 network = (Network2)c.get(0);
	// getNetworkController reports on its own when it returns null, so this only returns.
	NetworkManager manager = getNetworkController(out, session);
	if(manager == null)
	{
	    return false;
	}

	try
	{
	    if(network == null)
	    {
		throw new CBusNetworksException("Network not found");
	    }
	    if(new_name == null)
	    {
		throw new CBusNetworksException("No new network name");
	    }
	    // A name already in the map is refused before anything changes, including the network's
	    // current name.
	    if(manager.networksByName.containsKey(new_name))
	    {
		throw new CBusNetworksException("New name is in use");
	    }

	    String old_name = network.name;
	    // The name map is rekeyed right after setName so it stays in step with the network's name.
	    network.setName(new_name);
	    manager.networksByName.remove(old_name);
	    manager.networksByName.put(new_name, network);

	    // the renamed network's own interface address refers to its name
	    if(!network.setInterfaceAddress(PathSegmentReplacer.replaceSegment(old_name, new_name, network.getInterfaceAddress())))
	    {
		// A refused interface change is a warning (120); the rename itself still stands and
		// success is reported.
		out.queueResponse(120, "Interface not changed for network " + new_name + " because it is open");
	    }

	    // bridge networks may refer to the old name in their interface address; nofixrefs leaves them
	    Enumeration e = manager.networks.elements();
	    while(e.hasMoreElements())
	    {
		Network2 other = (Network2)e.nextElement();
		// The renamed network is skipped by name, and only bridge networks are updated; each open
		// one gets its own 120 warning.
		if(fixRefs && !new_name.equals(other.name) && other instanceof CBusBridgeNetwork
		    && !other.setInterfaceAddress(PathSegmentReplacer.replaceSegment(old_name, new_name, other.getInterfaceAddress())))
		{
		    out.queueResponse(120, "Interface not changed for network " + other.name + " because it is open");
		}
	    }

	    reportSuccess(out);
	}
        catch (CBusNetworksException cbnx)
        {
            out.queueResponse(408, cbnx.getMessage());
        }

        return false;
    }
}
