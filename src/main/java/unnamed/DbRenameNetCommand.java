package unnamed;

import com.brinono.cgate.tag.TagAddressException;
import com.brinono.cgate.tag.model.Interface;
import com.brinono.cgate.tag.model.Network;
import com.brinono.cgate.tag.model.Project;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Handles "dbrenamenet": gives a network a new address and updates every bridge interface path
 * that refers to the old one.
 */
public final class DbRenameNetCommand extends TagDbCommand
{
	public DbRenameNetCommand()
	{
		accessController = new AccessLevel(4);
		CommandRegistry.register("dbrenamenet", this);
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

		// Find the project database ...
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

		// Both no match and several matches are reported as "not unique".
		if (vv.size() != 1)
		{
			oo.queueResponse(401,
				"Address is not unique");
			return false;
		}

		// there is only one element to process, so pull it off the vector
		Object object = vv.get(0);

		// If the old address is NOT an Network address, complain
		if (!(object instanceof Network))
		{
			oo.queueResponse(
				401,
				"Not a network database entry");
			return false;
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
			// This rewrites the old address segment inside the network's own interface path.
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
			// The fixed path assumes a single project under Installation.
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

		Project project = (Project) object;
		String type = null;

		for (Enumeration ee = project.enumerateNetwork(); ee.hasMoreElements();)
		{
			network = (Network) ee.nextElement();

			// This is a reference comparison with ==, so it only skips networks whose address is
			// the very same String object as the saved old address.
			if (network == null || address == network.getAddress())
			{
				continue;
			}

			iface = network.getInterface();

			// Only bridge interfaces need their address updated ...
			if (iface == null || (type = iface.getInterfaceType()) == null ||
				!type.equalsIgnoreCase("bridge"))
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
