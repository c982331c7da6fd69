/*
 * Handles NET SAVE. It reads DB or FILE and writes the project's networks either into the tag
 * database or to the networks file through the network manager. For DB, each network that is not a
 * BridgeNetwork is matched to a tag network whose address equals the network's name. A match has
 * its interface type, address and options overwritten, and an unmatched name gets a new tag
 * network. The indexes are then rebuilt and the database is saved. A missing project, database,
 * installation or tag project ends as a 408 "Problem saving" line, and every path returns false.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworksException;
import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.project.Project;
import com.brinono.cgate.tag.model.Interface;
import com.brinono.cgate.tag.model.Network;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The "net save" command.
 */
public final class SaveNetworksCommand extends Command
{

    /**
     * Creates a new "net save" command.
     */
    public SaveNetworksCommand()
    {
        description = "Save network definitions into the current project";

        accessController = new AccessLevel(4);

        setHelpLines
(
    new String []
    {
        "syntax: NET SAVE 'DB' | 'FILE'",
        "Save network definitions to the tag database of to a networks file"
    }
);
    }


    /**
     * Execute the command.
     * @param session The session in which the command is running.
     * @param as      An argument list containing <b><i>destination</i></b> and an optional <b><i>project</i></b>.
     * @param out     The response output handler.
     *
     * @return false.
     */
    @Override
    protected final boolean execute(ClientSession session, StringTokenizer as, CommandOutput out)
    {
	String destination = "";
	Project project = null;

	try
	{
	    destination = requireString(nextToken(as), out, "<destination>");
	    // A project is still read after the destination, and a null result is answered with 400
	    // below.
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

        // The check ignores case, like the load command.
        if(!destination.equalsIgnoreCase("db") && !destination.equalsIgnoreCase("file"))
	{
	    out.queueResponse(400, "<destination> must be 'DB' or 'FILE'.");
	    return false;
	}

	NetworkManager networkController = project.networkManager;

	if(networkController == null)
	{
	    out.queueResponse(408, "no network controller for this project");
	    return false;
	}

	try
	{
	    if(destination.equalsIgnoreCase("db"))
	    {
		// The DB path reads the database through the manager's project, not through the project
		// resolved above.
		if(networkController.project == null)
		{
		    throw new CBusNetworksException("Can't find project");
		}
		TagDatabase database = networkController.project.database;
		if(database == null)
		{
		    throw new CBusNetworksException("No database for project");
		}

		// This stays false when there is no installation or tag project, and is turned into an
		// error after the branch.
		boolean updated;
		if(database.installation == null)
		{
		    updated = false;
		}
		else
		{
		    com.brinono.cgate.tag.model.Project tagProject = database.installation.getProject();
		    if(tagProject == null)
		    {
			updated = false;
		    }
		    else
		    {
			Vector networks = networkController.networks;

			// update or add a tag network for each project network
			Enumeration e = networks.elements();
			while(e.hasMoreElements())
			{
			    Network2 network = (Network2)e.nextElement();
			    // Bridge networks are never written to the tag database.
			    if(!(network instanceof BridgeNetwork))
			    {
				String name = network.name;
				String interfaceType = network.getInterfaceType();
				String interfaceAddress = network.getInterfaceAddress();
				String interfaceOptions = network.getInterfaceArgs();
				boolean found = false;
				Enumeration tagNetworks = tagProject.enumerateNetwork();
				while(tagNetworks.hasMoreElements())
				{
				    Network tagNetwork = (Network)tagNetworks.nextElement();
				    // Only the first tag network with a matching address is updated, because of
				    // the break below.
				    if(!tagNetwork.getAddress().equals(name))
				    {
					continue;
				    }
				    found = true;
				    Interface tagInterface = tagNetwork.getInterface();
				    // A matched tag network with no interface gets a new one before its fields are
				    // set.
				    if(tagInterface == null)
				    {
					tagInterface = new Interface();
					tagNetwork.setInterface(tagInterface);
				    }
				    tagInterface.setInterfaceType(interfaceType);
				    tagInterface.setInterfaceAddress(interfaceAddress);
				    TagDatabase.setInterfaceProperties(tagInterface, interfaceOptions);
				    break;
				}
				if(!found)
				{
				    // A new entry's tag name is the network name with "n" in front, so network 254
				    // gets tag name n254 and address 254. Its network number is set to the literal
				    // 0xff.
				    Network tagNetwork = new Network();
				    TagDatabase.setTagNameOf(tagNetwork, "n" + name);
				    tagNetwork.setAddress(name);
				    tagNetwork.setNetworkNumber("0xff");
				    Interface tagInterface = new Interface();
				    tagInterface.setInterfaceType(interfaceType);
				    tagInterface.setInterfaceAddress(interfaceAddress);
				    TagDatabase.setInterfaceProperties(tagInterface, interfaceOptions);
				    tagNetwork.setInterface(tagInterface);
				    tagProject.addNetwork(tagNetwork);
				}
			    }
			}

			// walks the tag networks against the project networks without changing either
			boolean again = true;
			while(again)
			{
			    again = false;
			    for(int i = 0; i < tagProject.getNetworkCount(); i++)
			    {
				Network tagNetwork = tagProject.getNetwork(i);
				if(tagNetwork != null)
				{
				    tagNetwork.getAddress();
				    Enumeration e2 = networks.elements();
				    while(e2.hasMoreElements())
				    {
					Network2 network = (Network2)e2.nextElement();
					String name = network.name;
					if(name != null) {}
				    }
				}
			    }
			}

			// The indexes are rebuilt after the tag networks were changed or added, and before
			// saving.
			database.rebuildIndexes();

			// The database is saved only when a tag project exists; tag networks with no matching
			// project network are kept.
			// Saved where it was loaded from.
			try { database.saveTo(null); } catch(com.brinono.cgate.tag.TagException te) { throw new CBusNetworksException(te.getMessage()); }
			updated = true;
		    }
		}

		// A null installation or tag project reaches this point with updated false and becomes
		// "Error updating networks".
		if(!updated)
		{
		    throw new CBusNetworksException("Error updating networks");
		}
	    }
	    else if(destination.equalsIgnoreCase("file"))
	    {
		// The FILE path uses none of the tag database code.
		networkController.saveNetworks();
	    }

	    reportSuccess(out);
	}
	catch(CBusNetworksException nex)
	{
	    out.queueResponse(408, "Problem saving: " + nex.getMessage());
	}

        return false;
    }
}
