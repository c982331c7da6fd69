package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinono.cgate.cbus.app.accesscontrol.CBusAccessControlApplication;
import com.brinono.cgate.cbus.app.clock.CBusClockApplication;
import com.brinono.cgate.cbus.app.enablecontrol.CBusEnableControlApplication;
import com.brinono.cgate.cbus.app.measurement.CBusMeasurementApplication;
import com.brinono.cgate.cbus.app.measurement.CBusMeasurementDataCommand;
import com.brinono.cgate.cbus.app.shortmessage.CBusShortMessageApplication;
import com.brinono.cgate.cbus.app.shortmessage.CBusShortMessageSendCommand;
import com.brinono.cgate.cbus.app.temperature.CBusTemperatureBroadcastApplication;
import com.brinono.cgate.cbus.app.triggercontrol.CBusTriggerControlApplication;

import java.io.StringWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules by which the applications build their SAL and read the SAL the network hands them
 * (processResponse, as Network2 calls it), as the lines they report on the load-change port and
 * the state they keep. ApplicationSalTest has lighting and the trigger event and max.
 */
public class ApplicationRulesTest
{
    private final StringWriter reported = new StringWriter();
    private EventTrace sink;

    @Before
    public void listen()
    {
        // A new listener each test; it is removed and stopped after, so no test sees another's
        // lines.
        sink = new EventTrace(reported, "rules");
        SalLog.addListener(sink);
    }

    @After
    public void stopListening()
    {
        SalLog.removeListener(sink);
        sink.stop();
    }

    private static Network2 network()
    {
        return new Network2(null, "cni", "127.0.0.1:10001", "254", "");
    }

    private static boolean feed(NetworkApplication app, String sal)
    {
        // Unit 12 as the source is why every report ends with #sourceunit=12.
        return app.handleResponse(sal, 12, new CommandSource[8]);
    }

    /** Waits for the load-change line that holds the text. */
    private void awaitReport(String text) throws InterruptedException
    {
        // Reports reach the writer asynchronously, so it is polled for up to 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (!reported.toString().contains(text) && System.currentTimeMillis() < end)
        {
            Thread.sleep(10);
        }
        assertTrue(reported.toString(), reported.toString().contains(text));
    }

    @Test
    public void triggerMinSetsLevelZeroAndIndicatorKillNone()
    {
        CBusTriggerControlApplication app = new CBusTriggerControlApplication(network(), 202, "trigger", "Trigger Control");
        assertTrue(feed(app, "020780" + "0107" + "020880" + "0908"));
        // 0107 follows the 0x80 event on group 7 and brings its level to 0.
        assertEquals(0, app.getGroup(7).getPriority());
        // the kill carries no level: group 8 keeps the 0x80 of the event before it
        assertEquals(0x80, app.getGroup(8).getPriority());
        assertFalse(feed(app, "0709"));   // no such trigger command
    }

    @Test
    public void enableSkipsALabelByItsLengthAndAppliesTheSetAfterIt()
    {
        CBusEnableControlApplication app = new CBusEnableControlApplication(network(), 203, "enable", "Enable Control");
        // label A8: eight bytes (group 07, options, language, "Hello"), then set group 07 to 0x2A
        assertTrue(feed(app, "A807000048656C6C6F" + "02072A" + "7909"));
        assertEquals(0x2A, app.setAddress(7).getPriority());
        // 7909 leaves group 9 at 255.
        assertEquals(255, app.setAddress(9).getPriority());
        assertFalse(feed(app, "0207"));   // a set without its value
    }

    @Test
    public void clockTimeMovesTheTimeOfDayAndABadFieldIsRefused() throws Exception
    {
        CBusClockApplication app = new CBusClockApplication(network(), 223, "clock", "Clock");
        // date 2030-06-07 (day 4), far beyond the 24.8 days an int offset held
        assertTrue(feed(app, "0E0207EE060704"));
        assertTrue(app.accessDate("", null), app.accessDate("", null).startsWith("2030-06-07 "));
        // Hour 0x0C = 12, minute 00, second 00, daylight flag 00.
        assertTrue(feed(app, "0D010C000000"));
        // Only the minute is fixed, since seconds may tick before the read.
        assertTrue(app.accessTime("", 0, null), app.accessTime("", 0, null).startsWith("12:00:0"));
        assertTrue(app.accessDate("", null).startsWith("2030-06-07 "));
        assertFalse(feed(app, "0E0207EE0D0704"));   // month 13
        assertFalse(feed(app, "0D010C000005"));   // daylight flag 5
        // A refused field leaves the stored date as it was.
        assertTrue(app.accessDate("", null).startsWith("2030-06-07 "));
        awaitReport("clock date " + app.eventSource.getOutputName() + " 2030-06-07 4 #sourceunit=12");
    }

    @Test
    public void temperatureCountsQuarterDegrees() throws Exception
    {
        CBusTemperatureBroadcastApplication app = new CBusTemperatureBroadcastApplication(network(), 25, "temperature", "Temperature");
        // 0x55 = 85 quarter degrees = 21.25 degrees, as reported below.
        assertTrue(feed(app, "020355"));   // makes group 3 and sets it
        assertEquals(0x55, app.setAddress(3).getPriority());
        awaitReport("temperature broadcast " + app.eventSource.getOutputName() + "/3 21.25 #sourceunit=12");
        assertFalse(feed(app, "0103"));   // not a broadcast
    }

    @Test
    public void measurementFieldsAreSignedAndRecordsFollowEachOther() throws Exception
    {
        CBusMeasurementDataCommand c = new CBusMeasurementDataCommand(null);
        c.setMeasurement(0xE4, 1, 2, 4, -2, -300);
        // After the 05 header, 0xE4 is the application and 0E the data code: device 01, channel
        // 02, units 04, exponent FE (-2) and value FED4 (0x10000 - 300), both signed.
        assertEquals("\\05E4000E010204FEFED4", c.packet);

        CBusMeasurementApplication app = new CBusMeasurementApplication(network(), 228, "measurement", "Measurement");
        // Two records in one SAL; the second has value 7FFF = 32767, exponent 00 and units 01 for
        // device 2, channel 0.
        assertTrue(feed(app, "0E010204FEFED4" + "0E020001007FFF"));
        String device = app.eventSource.getOutputName();
        awaitReport("measurement data " + device + "/1/2 -300 -2 4 #sourceunit=12");
        awaitReport("measurement data " + device + "/2/0 32767 0 1 #sourceunit=12");
        // 0F is not the data code, so the whole SAL is refused.
        assertFalse(feed(app, "0F010204FEFED4"));
    }

    @Test
    public void shortMessageCountsTheBytesAfterItsCodeAndCarriesUtf8() throws Exception
    {
        CBusShortMessageSendCommand c = new CBusShortMessageSendCommand(null);
        // 500 is number 01F4; H and é are 48 and C3A9 in UTF-8.
        c.buildSendPacket(0x1F, 1, 0, 3, 500, 7, CBusShortMessageApplication.toUtf8Hex("H\u00e9"));
        // 0x80 + 8: sequence, class (both flags), number 01F4, symbol 07, three text bytes
        assertEquals("\\051F0088" + "08" + "C3" + "01F4" + "07" + "48C3A9", c.packet);

        CBusShortMessageApplication app = new CBusShortMessageApplication(network(), 31, "shortmessage", "Short message");
        // The application reads from the 88 code on, the part after the header.
        assertTrue(feed(app, "8808C301F40748C3A9"));
        awaitReport("shortmessage send " + app.eventSource.getOutputName() + " 1 0 3 500 7 \"H\u00e9\" #sourceunit=12");
        assertFalse(feed(app, "8908C301F40748C3A9"));   // claims a byte more than it carries

        // a number alone (0x40) and a symbol alone (0x80) read back as sent
        c.buildSendPacket(0x1F, 1, 0, 3, 500, -1, CBusShortMessageApplication.toUtf8Hex("abcd"));
        // substring(7) drops the seven characters \051F00 so the application gets the SAL from its
        // command code on.
        assertTrue(feed(app, c.packet.substring(7)));
        awaitReport("shortmessage send " + app.eventSource.getOutputName() + " 1 0 3 500 -1 \"abcd\" #sourceunit=12");
        // -1 leaves a field out: here the number, before that the symbol.
        c.buildSendPacket(0x1F, 1, 0, 3, -1, 12, CBusShortMessageApplication.toUtf8Hex("abcd"));
        assertTrue(feed(app, c.packet.substring(7)));
        awaitReport("shortmessage send " + app.eventSource.getOutputName() + " 1 0 3 -1 12 \"abcd\" #sourceunit=12");
    }

    @Test
    public void accessControlZonesAndPointsStopAt254() throws Exception
    {
        CBusAccessControlApplication app = new CBusAccessControlApplication(network(), 213, "accesscontrol", "Access Control");
        // Lock access point with zone 1 and point 2.
        assertTrue(feed(app, "0A0102"));
        awaitReport("accesscontrol lock_access_point " + app.eventSource.getOutputName() + " 1 2 #sourceunit=12");
        // a zone of 255 is refused and reported, and the command after it still read
        assertTrue(feed(app, "02FF01" + "220304"));
        awaitReport("accesscontrol access_point_closed " + app.eventSource.getOutputName() + " 3 4 #sourceunit=12");
        // The refused zone of 255 never shows up as a zone and point in a report.
        assertFalse(reported.toString().contains(" 255 1 "));
    }
}
