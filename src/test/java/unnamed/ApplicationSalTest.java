/*
 * Builds lighting and trigger control applications on an unopened cni network and feeds them SAL
 * as hex through processResponse. The tests then read the resulting group levels back through
 * findUnit and getGroup. A last test loads each application command group class by name and checks
 * that it is a CommandGroup with an access controller.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brinono.cgate.cbus.app.lighting.CBusLightingApplication;
import com.brinono.cgate.cbus.app.triggercontrol.CBusTriggerControlApplication;
import com.brinono.cgate.cmd.Command;

import org.junit.Test;

/**
 * SAL that a network hands to its applications ends up as the levels they report, and every
 * application command group the registry loads by name can be built.
 */
public class ApplicationSalTest
{
    /**
     * A fresh network per call, so no application state carries between tests.
     */
    private static Network2 network()
    {
        return new Network2(null, "cni", "127.0.0.1:10001", "254", "");
    }

    @Test
    public void lightingSalSetsGroupLevels()
    {
        CBusLightingApplication app = new CBusLightingApplication(network(), 56, "lighting", "Lighting");
        // processResponse is the network's entry (package unnamed). On group 0x38, then an instant ramp (rate 0) of group 0x10 to 0x80, then off group 0x11
        assertTrue(((NetworkApplication) app).processResponse("7938" + "021080" + "0111", 12, new CommandSource[3]));
        // Group 0x38 exists only because the SAL above created it.
        assertNotNull(app.findUnit(0x38));
        // On sets the full level, 255.
        assertEquals(255, app.findUnit(0x38).getPriority());
        // "021080" reads as ramp code 02, group 0x10, level 0x80 = 128.
        assertEquals(0x80, app.findUnit(0x10).getPriority());
        assertEquals(0, app.findUnit(0x11).getPriority());
    }

    @Test
    public void triggerSalSetsGroupAction()
    {
        CBusTriggerControlApplication app = new CBusTriggerControlApplication(network(), 202, "trigger", "Trigger Control");
        // trigger event: group 5, action 3; then max on group 6
        assertTrue(((NetworkApplication) app).processResponse("020503" + "7906", 12, new CommandSource[2]));
        // The trigger event stores its action selector 3 as the group's level, and max stores 255.
        assertEquals(3, app.getGroup(5).getPriority());
        assertEquals(255, app.getGroup(6).getPriority());
    }

    @Test
    public void applicationWordsLoadByName() throws Exception
    {
        String[] groups = {
            "com.brinono.cgate.cbus.app.lighting.LightingCommand",
            "com.brinono.cgate.cbus.app.identify.IdentifyCommand",
            "com.brinono.cgate.cbus.app.triggercontrol.TriggerCommand",
            "com.brinono.cgate.cbus.app.enablecontrol.EnableCommand",
            "com.brinono.cgate.cbus.app.clock.ClockCommand",
            "com.brinono.cgate.cbus.app.telephony.TelephonyCommand",
            "com.brinono.cgate.cbus.app.security.SecurityCommand",
            "com.brinono.cgate.cbus.app.temperature.TemperatureCommand",
            "com.brinono.cgate.cbus.app.netmanagement.NetworkCommand",
            "com.brinono.cgate.cbus.app.ereport.ErrorReportingCommand",
            "com.brinono.cgate.cbus.app.aircon.AirconCommand",
            "com.brinono.cgate.cbus.app.mediatransport.MediaTransportCommand",
            "com.brinono.cgate.cbus.app.shortmessage.ShortMessageCommand",
            "com.brinono.cgate.cbus.app.measurement.MeasurementCommand",
            "com.brinono.cgate.cbus.app.audio.AudioCommand",
            "com.brinono.cgate.cbus.app.accesscontrol.AccessControlCommand",
            "com.brinono.cgate.cbus.label.LabelPrimaryCommand",
        };
        for (int i = 0; i < groups.length; i++)
        {
            // Needs a public no-argument constructor; a class that fails to load or build throws
            // and fails the test.
            Object o = Class.forName(groups[i]).newInstance();
            assertTrue(groups[i], o instanceof CommandGroup);
            // The constructor must set an access controller, since runCommand checks each
            // session's level against it.
            assertNotNull(((Command) o).accessController);
        }
    }
}
