package unnamed;

import com.brinono.cgate.tag.PathDiscoverException;
import com.brinono.cgate.tag.TagAddressException;
import com.brinono.cgate.tag.model.Interface;
import com.brinono.cgate.tag.model.Network;
import com.brinono.cgate.tag.model.Project;

import java.util.Vector;

/**
 * Finds the routes through bridges between two networks of a tag database. A network whose
 * interface type is "bridge" has the interface address "<near-network>/<bridge-unit>", which links
 * it to the near network.
 */
public final class NetworkPathFinder
{
    private final TagDatabase database;

    /** the routes found by collectFrom, each a NetworkPath that ends at the target network */
    private final Vector paths = new Vector();

    public NetworkPathFinder(TagDatabase database)
    {
        this.database = database;
    }

    /**
     * Collects every route from the start network to the network of the target address.
     *
     * @param targetAddress an address of the target network or of an object in it
     * @param startNetwork  the address of the network the route starts from
     * @throws TagAddressException   if an address can not be resolved to a network
     * @throws PathDiscoverException if there is no project in the tag database
     */
    public void collectFrom(String targetAddress, String startNetwork)
        throws TagAddressException, PathDiscoverException
    {
        // Each call starts from an empty list, so findShortestPath only sees routes from the
        // latest call. If this call throws, the list stays empty.
        paths.clear();
        if (database.installation == null || database.installation.getProject() == null)
            throw new PathDiscoverException("No project in tag database");
        Network from = networkOf(startNetwork);
        Network to = networkOf(targetAddress);
        Network[] networks = database.installation.getProject().getNetwork();
        // Routes are collected depth first from the start network. The target is recognised by
        // identity, so the target must be the same object as the matching entry in the project's
        // network array.
        search(new NetworkPath(from, to), from, to, networks);
    }

    /**
     * Returns the shortest of the routes collected.
     *
     * @throws PathDiscoverException if no route was found
     */
    public NetworkPath findShortestPath() throws PathDiscoverException
    {
        NetworkPath best = null;
        for (int i = 0; i < paths.size(); i++)
        {
            NetworkPath path = (NetworkPath) paths.get(i);
            // The comparison is strict, so among routes of equal length the first one collected
            // wins.
            if (best == null || path.size() < best.size())
                best = path;
        }
        if (best == null)
            throw new PathDiscoverException("No path found");
        return best;
    }

    /**
     * Extends the path by each network linked to the last one, keeping the paths that reach the
     * target. NetworkPath refuses networks already on the path and paths longer than six networks.
     */
    private void search(NetworkPath path, Network last, Network target, Network[] networks)
    {
        // When the start is the target, the starting path is the only route and no bridge is
        // followed.
        if (last == target)
        {
            paths.add(path);
            return;
        }
        for (int i = 0; i < networks.length; i++)
        {
            Network next = networks[i];
            // A link counts in either direction: next is bridged on last, or last is bridged on
            // next.
            if (next == null || !(isBridgedTo(next, last, networks) || isBridgedTo(last, next, networks)))
                continue;
            // Each branch extends its own copy, so sibling branches never see each other's
            // networks.
            NetworkPath longer = path.copy();
            if (longer.addNetwork(next))
                search(longer, next, target, networks);
        }
    }

    /**
     * Tells whether the network is reached through a bridge on the near network.
     */
    private static boolean isBridgedTo(Network network, Network near, Network[] networks)
    {
        Interface i = network.getInterface();
        if (i == null || !"bridge".equalsIgnoreCase(i.getInterfaceType()))
            return false;
        String address = TagDatabase.normalizeAddress(i.getInterfaceAddress());
        if (address == null)
            return false;
        // lastIndexOf is used so the near address may itself contain slashes. For example, "a/b/c"
        // gives the near address "a/b".
        int slash = address.lastIndexOf('/');
        if (slash < 0)
            return false;
        String nearAddress = address.substring(0, slash);
        // The near network may be named by its address or by its tag name.
        return nearAddress.equals(near.getAddress()) || nearAddress.equals(near.getTagName());
    }

    /**
     * Resolves an address to the network that holds the object it names.
     */
    private Network networkOf(String address) throws TagAddressException
    {
        Vector found = database.findObjects(address);
        // Both no match and several matches are rejected.
        if (found.size() != 1)
            throw new TagAddressException("Address is not unique: " + address);
        Object o = found.get(0);
        // Walks up the parents until a Network is reached. Reaching a Project means the object
        // lies above every network.
        while (o != null && !(o instanceof Network))
        {
            if (o instanceof Project)
                o = null;
            else
                o = database.findParentByOid(o, null);
        }
        if (o == null)
            throw new TagAddressException("No network found for address: " + address);
        return (Network) o;
    }
}
