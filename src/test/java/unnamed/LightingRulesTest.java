package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinono.cgate.cbus.app.lighting.CBusLightingApplication;
import com.brinono.cgate.project.Project;

import java.util.StringTokenizer;

import org.junit.Test;

/**
 * The rules that switching rests on: the level and time forms of the words, the ramp
 * rate that a ramp time is sent as, the lighting SAL that on, off, ramp and terminateramp write,
 * and how the lighting application reads that SAL back into group levels.
 */
public class LightingRulesTest
{
    @Test
    public void levelAndTimeForms()
    {
        assertEquals(128, AddressResolver.parseLevel("128"));
        // A $ prefix reads hex, so $80 is 128.
        assertEquals(128, AddressResolver.parseLevel("$80"));
        // Percent scales to 0..255 and truncates: 50% of 255 is 127.5, read as 127.
        assertEquals(127, AddressResolver.parseLevel("50%"));
        assertEquals(255, AddressResolver.parseLevel("100%"));
        // Refused, each with NumberFormatException: above 255, negative, above 100%, and not a
        // number.
        for (String bad : new String[] { "256", "-1", "101%", "x" })
        {
            try
            {
                AddressResolver.parseLevel(bad);
                fail(bad);
            }
            catch (NumberFormatException e)
            {
                // refused
            }
        }

        assertEquals(4, AddressResolver.parseTime(new StringTokenizer("4s"), true));
        // s is seconds and m is minutes (2m = 120). A bare number is seconds, an empty word gives
        // 0, and h is refused.
        assertEquals(120, AddressResolver.parseTime(new StringTokenizer("2m"), true));
        assertEquals(7, AddressResolver.parseTime(new StringTokenizer("7"), true));
        assertEquals(0, AddressResolver.parseTime(new StringTokenizer(""), true));
        try
        {
            AddressResolver.parseTime(new StringTokenizer("4h"), true);
            fail();
        }
        catch (NumberFormatException e)
        {
            // refused
        }
    }

    private static String ramp(int seconds)
    {
        RampCommand c = new RampCommand(null);
        // Application 0x38, group 2, level 0x80; only the time varies between calls.
        c.setupRamp(0x38, 2, seconds, 0x80);
        return c.getPacket();
    }

    @Test
    public void rampTimeIsSentAsTheRateAtOrBelowIt()
    {
        // "\05", application, route 00, rate code, group, level
        assertEquals("\\05380002" + "0280", ramp(0));
        // Times below 4 s send the shortest rate, code 02.
        assertEquals("\\05380002" + "0280", ramp(3));
        // Codes step by 8 (02, 0A, 12, 1A, 22, ...), each a longer time. The code sent is the
        // longest rate not above the time asked for.
        assertEquals("\\0538000A" + "0280", ramp(4));
        assertEquals("\\05380022" + "0280", ramp(25));
        assertEquals("\\05380072" + "0280", ramp(1019));
        // 1020 s is the longest rate, 7A; 1019 falls to the rate below it, 72, and 5000 is capped
        // at 7A.
        assertEquals("\\0538007A" + "0280", ramp(1020));
        assertEquals("\\0538007A" + "0280", ramp(5000));
    }

    @Test
    public void onOffAndTerminateRampSal()
    {
        ChannelStatusCommand on = new ChannelStatusCommand(null);
        on.init(0x38, 1);
        // On is command 79, off is 01 and terminate ramp is 09, each followed by the group.
        assertEquals("\\0538007901", on.getPacket());
        ChannelLevelCommand off = new ChannelLevelCommand(null);
        off.init(0x38, 0xFE);
        assertEquals("\\05380001FE", off.getPacket());
        UnitSetCommand terminate = new UnitSetCommand(null);
        terminate.init(0x38, 3);
        assertEquals("\\0538000903", terminate.getPacket());
    }

    @Test
    public void lightingSalIsReadIntoGroupLevels() throws Exception
    {
        Network2 network = new Project("LIGHTINGRULES").networkManager.createNetwork("254", "cni", "127.0.0.1:10001", "");
        NetworkApplication app = network.getApplication(0x38, true);
        CBusLightingApplication lighting = (CBusLightingApplication) app;

        // a 4 s ramp (rate code 0x0A) to 128 is under way, then terminated where it is
        assertTrue(app.processResponse("0A0480", 10, new CommandSource[1]));
        int during = lighting.findUnit(4).getPriority();
        assertTrue(Integer.toString(during), during < 128);
        assertTrue(app.processResponse("0904", 10, new CommandSource[1]));
        int held = lighting.findUnit(4).getPriority();
        // A ramp still running would move the level during this pause.
        Thread.sleep(100);
        assertEquals(held, lighting.findUnit(4).getPriority());

        // an off after a ramp in one message is instant, not a ramp of the ramp's time
        assertTrue(app.processResponse("7901", 10, new CommandSource[1]));
        assertEquals(255, lighting.findUnit(1).getPriority());
        assertTrue(app.processResponse("0A0280" + "0101", 10, new CommandSource[2]));
        // The off reaches 0 at once, while group 2's ramp in the same message is still under way.
        assertEquals(0, lighting.findUnit(1).getPriority());
        assertTrue(lighting.findUnit(2).getPriority() < 128);

        // a command code lighting does not have ends the message: the on after it is not read
        app.processResponse("0505" + "7906", 10, new CommandSource[2]);
        assertNull(lighting.findUnit(6));
    }
}
