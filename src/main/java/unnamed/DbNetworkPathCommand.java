/*
 * Answers dbnetworkpath by finding the shortest route of networks from a starting network to a
 * target address, using a NetworkPathFinder over the project's tag database. The output is either
 * one 137 line per network OID along the path or, with the compact option, a single 136 line that
 * holds the path as an address.
 */
package unnamed;

import com.brinono.cgate.tag.PathDiscoverException;
import com.brinono.cgate.tag.TagAddressException;
import com.brinono.cgate.tag.model.Network;

import java.util.StringTokenizer;

public final class DbNetworkPathCommand extends TagDbCommand
{
	public DbNetworkPathCommand()
	{
		// Requires access level 4, higher than the level 2 used by the lookup commands.
		accessController = new AccessLevel(4);
		CommandRegistry.register("dbnetworkpath", this);
	}

	@Override
	public final boolean execute(
		ClientSession cc,
		StringTokenizer xt, CommandOutput oo)
	{
		boolean do_oid = false;

		// Read the local network from the command line
		String starting_network = nextToken(xt);

		if (starting_network == null)
		{
			reportErrorMessage(oo, "No starting network given");
			return false;
		}

		// Get the target application address from the command line
		String target_address = nextToken(xt);

		if (target_address == null)
		{
			reportErrorMessage(oo, "No ending address given");
			return false;
		}

		// Get the output format option from the command line
		String oid_option = nextToken(xt);

		// The third token is optional. "compact" selects the single-line address output, while no
		// token, "oid" or any other value keeps the per-network OID list.
		if (oid_option == null)
		{
			do_oid = false;
		}
		else if (oid_option.equalsIgnoreCase("compact"))
		{
			do_oid = true;
		}
		else if (oid_option.equalsIgnoreCase("oid"))
		{
			do_oid = false;
		}

		// Find the project database ...
		TagDatabase pdb =
			TagDatabasePlugin.findDatabase(cc.getLabel(),
				starting_network);

		if (pdb == null)
		{
			reportNoTagDatabase(oo);
			return false;
		}

		// Generate a NetworkPath Finder
		NetworkPathFinder npf = new NetworkPathFinder(pdb);

		try
		{
			// Find all the routes from the starting network ...
			npf.collectFrom(target_address, starting_network);

			if (!do_oid)
			{
				NetworkPath best_path = npf.findShortestPath();

				if (best_path.networks.size() > 0)
				{
					// OIDs are collected before any output, so a null network aborts with a 408
					// before any 137 line is queued.
					String list[] = new String[best_path.networks.size()];

					for (int count = 0; count < best_path.networks.size();
						count++)
					{
						Network network =
							(Network) best_path.networks.get(count);

						if (network == null)
						{
							throw new PathDiscoverException(
								"Bad network in path");
						}

						list[count] = network.getOID();
					}

					for (int nn = 0; nn < list.length; nn++)
					{
						oo.queueResponse(137,
							list[nn]);
					}

				}
				else
				{
					// A path with no networks is reported as a 408 discovery failure rather than
					// as empty output.
					throw new PathDiscoverException("Empty path");
				}

			}
			else
			{
				oo.queueResponse(136,
					npf.findShortestPath().getAddressPath());
			}

		}
		catch (TagAddressException tae)
		{
			oo.queueResponse(401, tae.getMessage());
			return false;
		}
		catch (PathDiscoverException pde)
		{
			oo.queueResponse(408,
				"Network path discovery failed: " + pde.getMessage());
			return false;
		}

		return false;
	}
}
