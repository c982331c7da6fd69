package unnamed;

import com.brinono.cgate.tag.ParentChildHash;
import com.brinono.cgate.tag.TagAddressException;
import com.brinono.cgate.tag.model.Interface;
import com.brinono.cgate.tag.model.Network;
import com.brinono.cgate.tag.model.Project;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is a checked version of "dbrenamenet": both addresses must be integers and differ, and the
 * new one must be unused in the parent project.
 */
public final class DbRenameNetSafeCommand extends TagDbCommand
{
	public DbRenameNetSafeCommand()
	{
		accessController = new AccessLevel(4);
		CommandRegistry.register("dbrenamenetsafe", this);
	}

	@Override
	public final boolean execute(
		ClientSession cc,
		StringTokenizer xt, CommandOutput oo)
	{
		String address = null;
		String network_address = nextToken(xt);

		if (network_address == null)
		{
			reportErrorMessage(oo, "No network given");
			return false;
		}

		String new_address = nextToken(xt);

		if (new_address == null)
		{
			reportErrorMessage(oo, "No new address given");
			return false;
		}

		// Make sure both network numbers are integer values ...
		int old_network = -1;
		int network_number = -1;

		try
		{
			// This rejects non-numeric network names, so only numbered networks can be renamed
			// this way.
			old_network = Integer.parseInt(network_address);
			network_number = Integer.parseInt(new_address);

			if (old_network == network_number)
			{
				oo.queueResponse(
					401,
					"Can't rename network to the same address");
				return false;
			}

		}
		catch (NumberFormatException nfe)
		{
			oo.queueResponse(401,
				"Invalid network address");
			return false;
		}

		// Make sure the new address is valid
		// (it's in the ballpark, at least)
		if (!validateElementAddress((String)new_address, oo))
		{
			return false;
		}

		TagDatabase db =
			TagDatabasePlugin.findDatabase(cc.getLabel(),
				network_address);

		if (db == null)
		{
			reportNoTagDatabase(oo);
			return false;
		}

		// Search the project database for the old network address ...
		Vector vv = null;

		try
		{
			vv =
				db.findObjects(network_address);
		}
		catch (TagAddressException tae)
		{
			oo.queueResponse(401, tae.getMessage());
			return false;
		}

		if (vv.size() != 1)
		{
			oo.queueResponse(401,
				"Address is not unique");
			return false;
		}

		// There is only one element to process, so pull it off the vector ...
		Object object = vv.get(0);

		// If the old address is NOT an Network address, complain
		if (!(object instanceof Network))
		{
			oo.queueResponse(
				401,
				"Not a network database entry");
			return false;
		}

		// We need the parent project, so get the project from the database ...
		Object project_tag_check = object;
		// The project is taken as the network's direct parent; any other parent stops the rename
		// before anything changes.
		project_tag_check = db.findParentByOid(project_tag_check, (ParentChildHash) null);

		// If we didn't get a Project object, complain ...
		if (!(project_tag_check instanceof Project))
		{
			oo.queueResponse(
				401,
				"Get project database entry failed");
			return false;
		}

		Project project = (Project) project_tag_check;

		// Make sure the proposed address is not in use by any networks
		Network net_list[] = project.getNetwork();

		// The check happens before any mutation, so a conflict leaves the database untouched.
		for (int net = 0, max_net = net_list.length; net < max_net; net++)
		{
			// Get the network from the list ...
			Network network = net_list[net];
			// A network whose address is not numeric throws an uncaught NumberFormatException
			// here.
			int net_num = Integer.parseInt(network.getAddress());

			if (net_num == network_number)
			{
				oo.queueResponse(
					401,
					"New network address in use");
				return false;
			}

		}

		Network network = (Network) object;
		address = network.getAddress();

		// We can safely rename the network now, so do both the
		// Network and the Interface (if it exists) ...
		network.setAddress(new_address);
		network.setNetworkNumber(new_address);
		Interface iface = null;

		if ((iface = network.getInterface()) != null)
		{
			String now = iface.getInterfaceAddress();

			now =
				PathSegmentReplacer.replaceSegment(
					address,
					new_address, now);

			iface.setInterfaceAddress(now);
		}

		// Search the project database for the all other networks ...
		vv = null;

		try
		{
			vv =
				db.findObjects("Installation/Project");
		}
		catch (TagAddressException tae)
		{
			oo.queueResponse(401, tae.getMessage());
			return false;
		}

		if (vv.size() != 1)
		{
			oo.queueResponse(401,
				"No project in database");
			return false;
		}

		// there is only one element to process, so pull it off the vector
		object = vv.get(0);

		project = (Project) object;
		String type = null;

		for (Enumeration ee = project.enumerateNetwork(); ee.hasMoreElements();)
		{
			network = (Network) ee.nextElement();

			// Unlike "dbrenamenet", this compares by value, so the renamed network itself is
			// reliably skipped.
			if (network == null || address.equals(network.getAddress()))
			{
				continue;
			}

			iface = network.getInterface();

			// Only bridge interfaces need their address updated ...
			if (iface == null)
			{
				continue;
			}

			type = iface.getInterfaceType();

			if (type == null || !type.equalsIgnoreCase("bridge"))
			{
				continue;
			}

			String interface_address = iface.getInterfaceAddress();
			interface_address =
				PathSegmentReplacer.replaceSegment(
					address,
					new_address, interface_address);
			iface.setInterfaceAddress(interface_address);
		}

		// Rebuild the database indexes since they've all just changed
		db.rebuildIndexes();

		// and we're finally done
		reportSuccess(oo);
		return false;
	}
}
