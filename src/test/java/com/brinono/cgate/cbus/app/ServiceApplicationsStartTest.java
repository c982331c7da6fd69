package com.brinono.cgate.cbus.app;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Telephony, security, error reporting, short message, access control, media transport, audio
 * and air conditioning from the start (see ApplicationStart).
 */
public class ServiceApplicationsStartTest
{
    private static ApplicationStart s;

    @BeforeClass
    public static void start() throws Exception
    {
        s = new ApplicationStart();
        // No config lines are passed, so the server runs with its defaults plus the application
        // file that start writes.
        s.start();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        // s is null only if the constructor threw; ApplicationStart.stop skips any part that was
        // never made.
        if (s != null)
        {
            s.stop();
        }
    }

    @Test
    public void telephony() throws Exception
    {
        // The expected SAL holds no '.', so it must match the logged line exactly.
        s.word("telephony divert 254/224 0412345678", "200 OK.", "05E000AB8330343132333435363738");
        s.word("telephony clear_diversion 254/224", "200 OK.", "05E0000984");
        s.word("telephony isolate_secondary_outlet 254/224 isolate", "200 OK.", "05E0000A8001");
        s.word("telephony recall_last_number_request 254/224 out", "200 OK.", "05E0000A8101");
        s.word("telephony reject_incoming_call 254/224", "200 OK.", "05E0000982");
        // In the layout 05 SOURCE APP 00 SAL, the source byte 0C is 12, the key input unit, which
        // the line reports as #sourceunit=12.
        s.fromNetwork("050CE000AB8339383736353433323130", "telephony divert //P/254/224 9876543210 #sourceunit=12");
        // A twenty-digit number is refused before anything is sent, while the ten-digit one above
        // goes out.
        assertEquals("400 Syntax Error: String parameter is too long : <number>",
                     s.c.last("telephony divert 254/224 01234567890123456789"));
        // isolate is accepted above, but off is not a known mode.
        assertEquals("400 Syntax Error: unknown <mode>", s.c.last("telephony isolate_secondary_outlet 254/224 off"));
    }

    @Test
    public void security() throws Exception
    {
        s.word("security status_request 254/208 1", "200 OK.", "05D00009A0");
        s.word("security arm 254/208 away", "200 OK.", "05D0000AA201");
        s.word("security tamper 254/208 raise", "200 OK.", "05D00079A3");
        s.word("security raise_alarm 254/208", "200 OK.", "05D00079A4");
        s.word("security emulate_keypad 254/208 65", "200 OK.", "05D0000AA541");
        // The SAL ends with 48 65 6C 6C 6F, the ASCII bytes of Hello.
        s.word("security display_message 254/208 Hello", "200 OK.", "05D000E6A648656C6C6F");
        s.word("security request_zone_name 254/208 3", "200 OK.", "05D0000AA703");
        s.fromNetwork("050CD0000AA201", "security arm //P/254/208 away #sourceunit=12");
        // Status number 1 is sent above, but 3 fails with 408 at the operation rather than at the
        // syntax check.
        assertEquals("408 Operation failed: 254/208 (bad status number)", s.c.last("security status_request 254/208 3"));
    }

    @Test
    public void errorReporting() throws Exception
    {
        s.word("ereport message 254/206 1 2 1 0 1 3 10 5 6", "200 OK.", "05CE000100AB0A0506");
        s.word("ereport send 254/206 2 1 0 1 3 10", "200 OK.", "05CE000500AB0AFFFF");
        s.fromNetwork("050CCE000100AB0A0506", "ereport message //P/254/206 1 2 y n y 3 10 5 6 #sourceunit=12");
        // Severity 9 is refused, while 3 is accepted in the message above.
        assertEquals("400 Syntax Error: Integer parameter is out of range : <severity-id>",
                     s.c.last("ereport message 254/206 1 2 1 0 1 9 10"));
    }

    @Test
    public void shortMessage() throws Exception
    {
        // Application 31 exists only through config/application.spe, which ApplicationStart.start
        // writes before the server starts.
        s.word("shortmessage send 254/31 1 0 3 - - Hello", "200 OK.", "051F0087080348656C6C6F");
        s.word("shortmessage refresh 254/31 3", "200 OK.", "051F000103");
        // The last three bytes, 48 C3 A9, are the UTF-8 encoding of the two-letter text, which the
        // load-change line shows in quotes.
        s.fromNetwork("050C1F00851102" + "48C3A9", "shortmessage send //P/254/31 2 1 2 -1 -1 \"H\u00e9\" #sourceunit=12");
        // Fifteen letters are one more than the 14-byte limit the reply names.
        assertEquals("400 Syntax Error: Text too long. A maximum of 14 bytes is supported.",
                     s.c.last("shortmessage send 254/31 1 0 3 - - abcdefghijklmno"));
    }

    @Test
    public void accessControl() throws Exception
    {
        s.word("accesscontrol close 254/213 1 2", "200 OK.", "05D500020102");
        s.word("accesscontrol lock 254/213 1 2", "200 OK.", "05D5000A0102");
        s.fromNetwork("050CD500220304", "accesscontrol access_point_closed //P/254/213 3 4 #sourceunit=12");
        // Point 300 is refused, while point 2 is accepted in the words above.
        assertEquals("400 Syntax Error: Integer parameter is out of range : <point>", s.c.last("accesscontrol lock 254/213 1 300"));
    }

    @Test
    public void mediaTransport() throws Exception
    {
        s.word("mediatransport play 254/192 1", "200 OK.", "05C0007901");
        s.word("mediatransport stop 254/192 1", "200 OK.", "05C0000101");
        // The SAL ends with 00011170, which is 70000 in hex.
        s.word("mediatransport set_track 254/192 1 70000", "200 OK.", "05C000250100011170");
        s.word("mediatransport track_name 254/192 1 0 0 0 Song", "200 OK.", "05C000860100536F6E67");
        s.fromNetwork("050CC0000102", "mediatransport stop //P/254/192 2 #sourceunit=12");
        // Value 3 in forward is reserved and refused with the syntax error.
        assertEquals("400 Syntax Error: Integer parameter <operation> is a reserved value 3",
                     s.c.last("mediatransport forward 254/192 1 3"));
    }

    @Test
    public void audio() throws Exception
    {
        String a = "254/205 ";
        // Each row pairs a word on 254/205 with the exact SAL it must send; all share the prefix
        // a.
        String[][] words = {
            { "on " + a + "1 2 3", "05CD007953" },
            { "off " + a + "1 2 3", "05CD000153" },
            { "ramp " + a + "1 2 3 128 4", "05CD00225380" },
            { "terminateramp " + a + "1 2 3", "05CD000953" },
            { "next_feed " + a + "1 2", "05CD00025602" },
            { "previous_feed " + a + "1 2", "05CD00025605" },
            { "mute " + a + "1 2 1", "05CD00025501" },
            { "dynamic_1 " + a + "1 2", "05CD00025600" },
            { "dynamic_2 " + a + "1 2", "05CD000256FF" },
            { "next_language " + a + "1 2", "05CD00025611" },
            { "high_priority " + a + "1 200 3", "05CD001AC1C8" },
            { "zone_descriptor_request " + a + "1 2", "05CD0002E050" },
            { "zone_feed_label_request " + a + "1 2", "05CD0002E250" },
            { "output_device_status_request " + a + "5", "05CD0002E305" },
            { "output_common_control " + a + "6", "05CD0002E506" },
            { "output_error_code " + a + "1 2 3", "05CD0002E653" },
            { "request_current_feed " + a + "1 2", "05CD0002E750" },
            { "current_feed " + a + "1 2 3 2", "05CD0012E853" },
            { "set_feed " + a + "1 2 3 4", "05CD0022E953" },
        };
        for (String[] w : words)
        {
            // Each row is a separate command, and word waits for its SAL before the next one is
            // typed.
            s.word("audio " + w[0], "200 OK.", w[1]);
        }
        s.fromNetwork("050CCD00225440", "audio ramp //P/254/205 1 2 4 64 4 #sourceunit=12");
        // Multiplexer 3 is refused, while every row above uses 1.
        assertEquals("400 Syntax Error: Integer parameter is out of range : <multiplexer>", s.c.last("audio on 254/205 3 2 3"));
        // a mute mode out of range gets only the error, and nothing is sent
        int before = s.standIn.getSalLines().size();
        // command returns every reply line, so a one-element list shows the error is the only
        // reply.
        assertEquals("[400 Syntax Error: Integer parameter is out of range : <mode>]", s.c.command("audio mute " + a + "1 2 100").toString());
        s.word("audio mute " + a + "1 2 0", "200 OK.", "05CD00025500");
        // Counting from before, the log holds just the valid mute's line; a line from the refused
        // mute would sit ahead of it.
        assertEquals("[05CD00025500]", s.standIn.getSalLines().subList(before, s.standIn.getSalLines().size()).toString());
    }

    @Test
    public void airConditioning() throws Exception
    {
        // The prefix ends with a space so rows such as refresh add nothing after the zone.
        String a = "254/172 1 ";
        String[][] words = {
            { "refresh " + a, "05AC002101" },
            { "set_zone_hvac_mode " + a + "2,3 1 0 1 0 0 1 5376 0", "05AC002F010C1101150000" },
            { "set_zone_humidity_mode " + a + "2 1 0 1 0 0 1 100 0", "05AC004701041101006400" },
            { "set_ward_on " + a, "05AC007901" },
            { "set_ward_off " + a, "05AC000101" },
            { "set_hvac_upper_guard_limit " + a + "2 5000 1 0", "05AC00550104138801" },
            { "set_hvac_lower_guard_limit " + a + "2 5000 1 0", "05AC005D0104138801" },
            { "set_hvac_setback_limit " + a + "2 5000 1 0", "05AC00650104138801" },
            { "set_humidity_upper_guard_limit " + a + "2 5000 1 0", "05AC006D0104138801" },
            { "set_humidity_lower_guard_limit " + a + "2 5000 1 0", "05AC00750104138801" },
            { "set_humidity_setback_limit " + a + "2 5000 1 0", "05AC007D0104138801" },
        };
        for (String[] w : words)
        {
            // Trims the space left where a row adds no arguments after the prefix.
            s.word("aircon " + w[0].trim(), "200 OK.", w[1]);
        }
        s.fromNetwork("050CAC000102", "aircon set_ward_off //P/254/172 2 #sourceunit=12");
        // Mode 9 is refused, while mode 1 is accepted in the rows above.
        assertEquals("400 Syntax Error: Integer parameter is out of range : <mode>",
                     s.c.last("aircon set_hvac_setback_limit 254/172 1 2 5000 9 0"));
    }
}
