/*
 * Checks how NetworkManager.createNetwork picks a driver class from a network's type string, and
 * how it refuses a type it cannot use. A short type is capitalised into a CBus<Type>Network class
 * name, and a type with a dot is used as a class name as it stands. Unknown classes, classes
 * without the network constructor, and names already in use each raise their own exception. Each
 * test makes its own Project, so the networks it registers stay apart from the other test's.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinono.cgate.cbus.core.CBusNetworksCantStartException;
import com.brinono.cgate.cbus.core.CBusNetworksException;
import com.brinono.cgate.cbus.core.CBusNetworksNoClassException;
import com.brinono.cgate.cbus.net.CBusBridgeNetwork;
import com.brinono.cgate.cbus.net.CBusCniNetwork;
import com.brinono.cgate.cbus.net.CBusPciNetwork;
import com.brinono.cgate.cbus.net.CBusSerialNetwork;
import com.brinono.cgate.project.Project;

import org.junit.Test;

/**
 * The rule that turns a network's type into the class that runs it (NetworkManager): the type,
 * capitalised, names a class CBus&lt;Type&gt;Network of the net package; a type with a dot is a
 * class name of its own.
 */
public class NetworkTypeTest
{
    @Test
    public void theTypeNamesTheDriverClass() throws Exception
    {
        NetworkManager networks = new Project("TYPES").networkManager;
        assertEquals(CBusCniNetwork.class, networks.createNetwork(null, "cni", "127.0.0.1:10001", "").getClass());
        // "cni" and "CNI" give the same class, so the letter case of the type does not matter.
        assertEquals(CBusCniNetwork.class, networks.createNetwork(null, "CNI", "127.0.0.1:10001", "").getClass());
        assertEquals(CBusPciNetwork.class, networks.createNetwork(null, "pci", "/dev/ttyS0", "").getClass());
        assertEquals(CBusSerialNetwork.class, networks.createNetwork(null, "Serial", "/dev/ttyS0", "").getClass());
        // A bridge takes an address in the network/unit form "254/5" rather than a host and port.
        assertEquals(CBusBridgeNetwork.class, networks.createNetwork(null, "bridge", "254/5", "").getClass());
        // Because this type contains dots, it is loaded as a full class name instead of being
        // turned into CBus<Type>Network.
        assertEquals(CBusCniNetwork.class,
            networks.createNetwork(null, "com.brinono.cgate.cbus.net.CBusCniNetwork", "127.0.0.1:10001", "").getClass());

        // The network takes the name, type and interface address it was made with.
        Network2 n = networks.createNetwork("254", "cni", "127.0.0.1:10001", "");
        assertEquals("254", n.name);
        assertEquals("cni", n.networkType);
        assertEquals("127.0.0.1:10001", n.address);
        // getNetwork hands back the very instance that createNetwork registered under the name
        // "254".
        assertEquals(n, networks.getNetwork("254"));
    }

    @Test
    public void aTypeWithoutAClassOrConstructorIsRefused() throws Exception
    {
        NetworkManager networks = new Project("NOTYPES").networkManager;
        try
        {
            // "wireless" becomes CBusWirelessNetwork in the net package, and no such class loads.
            // Only the message prefix is checked, because the text in parentheses after it comes
            // from the underlying cause.
            networks.createNetwork("1", "wireless", "127.0.0.1:10001", "");
            fail("a network of an unknown type was made");
        }
        catch (CBusNetworksNoClassException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith(
                "Unable to load class:com.brinono.cgate.cbus.net.CBusWirelessNetwork for network type:wireless ("));
        }
        try
        {
            // java.lang.String loads, but it cannot be built as a network, so the error is a
            // failure to start rather than a missing class.
            networks.createNetwork("2", "java.lang.String", "127.0.0.1:10001", "");
            fail("a network of a class without the network constructor was made");
        }
        catch (CBusNetworksCantStartException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to start network class:java.lang.String ("));
        }
        // Neither failed creation left a network behind, so the name list is still empty.
        assertEquals("", networks.getNetworkNames());

        networks.createNetwork("3", "cni", "127.0.0.1:10001", "");
        try
        {
            networks.createNetwork("3", "pci", "/dev/ttyS0", "");
            fail("a second network of the same name was made");
        }
        catch (CBusNetworksException e)
        {
            assertEquals("Network name already in use", e.getMessage());
        }
        assertEquals("3", networks.getNetworkNames());
        assertEquals(CBusCniNetwork.class, networks.getNetwork("3").getClass());
    }
}
