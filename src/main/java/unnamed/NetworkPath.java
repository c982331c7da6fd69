/*
 * Holds a route of networks from a start network toward a target, grown one network at a time.
 * addNetwork limits the route to six entries and refuses the start network and any network already
 * on it. copy gives a new list holding the same Network objects, so extending a copy leaves the
 * original unchanged. getOids and getAddressPath turn the route into OIDs or one joined address
 * string, and both throw on an empty route.
 */
package unnamed;

import com.brinono.cgate.tag.PathDiscoverException;
import com.brinono.cgate.tag.model.Network;

import java.util.ArrayList;

public final class NetworkPath
{

    NetworkPath(Network from, Network to)
    {
        networks = new ArrayList();
        fromNetwork = null;
        toNetwork = null;
        fromNetwork = from;
        toNetwork = to;
    }

    /**
     * Adopts the given list itself instead of copying its entries.
     */
    private NetworkPath(Network from, Network to, ArrayList networks)
    {
        this.networks = new ArrayList();
        fromNetwork = null;
        toNetwork = null;
        fromNetwork = from;
        toNetwork = to;
        this.networks = networks;
    }

    final int size()
    {
        return networks.size();
    }

    final String[] getOids()
        throws PathDiscoverException
    {
        if(networks.size() > 0)
        {
            String oids[] = new String[networks.size()];
            for(int i = 0; i < networks.size(); i++)
            {
                Network pathNetwork;
                // A null entry fails the whole call, whereas getAddressPath skips nulls.
                if((pathNetwork = (Network)networks.get(i)) == null) {
                    throw new PathDiscoverException("Bad network in path");
                }
                oids[i] = pathNetwork.getOID();
            }

            return oids;
        } else {
            throw new PathDiscoverException("Empty path");
        }
    }

    final String getAddressPath()
        throws PathDiscoverException
    {
        if(networks.size() > 0)
        {
            String path = "";
            for(int i = 0; i < networks.size(); i++)
            {
                Network pathNetwork;
                if((pathNetwork = (Network)networks.get(i)) != null)
                    try
                    {
                        // Each address must parse as an int before formatting, and a non-numeric
                        // address is rethrown as PathDiscoverException. The formatted pieces are
                        // joined with no separator.
                        path = (new StringBuilder()).append(path).append(CBusCommand.formatNetworkAddress(Integer.parseInt(pathNetwork.getAddress()))).toString();
                    }
                    catch(Exception e)
                    {
                        throw new PathDiscoverException("Bad network address in path");
                    }
            }

            return path;
        } else {
            throw new PathDiscoverException("Empty path");
        }
    }

    public final boolean addNetwork(Network network)
    {
        // Refuses when the path already holds six networks, when the network is the start network,
        // or when the same instance is already present. The comparisons use identity (==), not
        // equals.
        if(networks.size() >= 6)
            return false;
        if(network == fromNetwork)
            return false;
        for(int i = 0; i < networks.size(); i++)
            if(network == (Network)networks.get(i))
                return false;

        networks.add(network);
        return true;
    }

    public final NetworkPath copy()
    {
        NetworkPath copiedPath = new NetworkPath(fromNetwork, toNetwork);
        for(Network addNetwork : (ArrayList<Network>) networks)
        {
            copiedPath.networks.add(addNetwork);
        }

        return copiedPath;
    }

    public final boolean endsAtTarget()
    {
        // contains lets the target sit anywhere in the path, not only last, and matching follows
        // Network's equals.
        if(networks.size() > 0 && networks.contains(toNetwork))
            return true;
        else
            return false;
    }

    ArrayList networks;
    Network fromNetwork;
    Network toNetwork;
}
