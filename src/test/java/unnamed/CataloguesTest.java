package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brinono.cgate.cbus.app.lighting.CBusLightingApplication;
import com.brinono.cgate.cbus.app.triggercontrol.CBusTriggerControlApplication;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.cbus.core.CBusUnitSpecification;
import com.brinono.cgate.cbus.dev.CBusDimmerUnit;
import com.brinono.cgate.cbus.dev.CBusRelayUnit;
import com.brinono.cgate.project.Project;

import org.junit.Test;

/**
 * The catalogues the build ships (unitspec/cbusunits.xml and unitspec/applications.xml,
 * read from the working directory as the server reads them) give units their classes and
 * networks their applications, and SAL that a network receives reaches the application the
 * catalogue chose.
 */
public class CataloguesTest
{
    /** A network of type cni (not opened) in a project of its own, as the network manager makes it. */
    private static Network2 network() throws Exception
    {
        // Each test gets a project of its own, so the name 254 is free each time; a manager
        // refuses a second network of the same name.
        return new Project("CATALOGUES").networkManager.createNetwork("254", "cni", "127.0.0.1:10001", "");
    }

    @Test
    public void unitCatalogueGivesAUnitItsTypeAndClass() throws Exception
    {
        Network2 network = network();
        // Unit address 10, firmware version 4.3.00; the type string picks the class from
        // cbusunits.xml.
        CBusUnit dimmer = CBusUnitSpecification.createUnit(network, 10, "DIMDN8", "4.3.00", null);
        assertTrue(dimmer.getClass().getName(), dimmer instanceof CBusDimmerUnit);
        assertEquals("DIMDN8", dimmer.getUnitType());
        assertTrue(CBusUnitSpecification.createUnit(network, 11, "RELDN12", "4.3.00", null) instanceof CBusRelayUnit);

        // a type the catalogue does not hold gets the plain unit class
        CBusUnit unknown = CBusUnitSpecification.createUnit(network, 12, "NOSUCH", "1.0", null);
        // The class must be exactly CBusUnit, not a subclass of it.
        assertSame(CBusUnit.class, unknown.getClass());
    }

    @Test
    public void applicationsCatalogueMapsNumbersToClassesAndANetworkMakesItsApplicationsFromIt() throws Exception
    {
        // the lighting range 48..95, trigger control at 202; 16 is in no entry
        assertEquals(CBusLightingApplication.class.getName(), ApplicationRegistry.findByAddress(48).className);
        assertEquals(CBusLightingApplication.class.getName(), ApplicationRegistry.findByAddress(95).className);
        assertEquals(CBusTriggerControlApplication.class.getName(), ApplicationRegistry.findByAddress(202).className);
        assertNull(ApplicationRegistry.findByAddress(16));

        Network2 network = network();
        assertTrue(network.getApplication(56, true) instanceof CBusLightingApplication);
        assertTrue(network.getApplication(202, true) instanceof CBusTriggerControlApplication);
        // A number with no catalogue entry gives null even when making the application is asked
        // for.
        assertNull(network.getApplication(16, true));
        // The one-argument lookup returns the instance made above, not a new one.
        assertSame(network.getApplication(56, true), network.getApplication(56));
    }

    @Test
    public void salThatTheNetworkReceivesIsParsedByItsApplication() throws Exception
    {
        Network2 network = network();
        // unit 0x0A switches lighting (0x38) group 1 on; the last byte is the checksum
        network.accept(new SeekerReply("050A380079013F", network, null));
        CBusLightingApplication lighting = (CBusLightingApplication) network.getApplication(0x38);
        assertEquals(255, lighting.findUnit(1).getPriority());

        // trigger control (0xCA): trigger event on group 5 with action selector 3
        network.accept(new SeekerReply("050ACA000205031D", network, null));
        // The trigger line sums the same way: 05+0A+CA+00+02+05+03 = 0xE3, and 0xE3+0x1D = 0x100.
        CBusTriggerControlApplication trigger = (CBusTriggerControlApplication) network.getApplication(0xCA);
        assertEquals(3, trigger.getGroup(5).getPriority());

        // a line whose checksum is wrong is dropped
        network.accept(new SeekerReply("050A3800010140", network, null));
        // The dropped line sums to 0x49 before its checksum, so it would need 0xB7, not 0x40. The
        // off it carries never reaches group 1, which stays at 255.
        assertEquals(255, lighting.findUnit(1).getPriority());
    }
}
