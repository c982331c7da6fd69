/*
 * Tests the control-application command words against one server that ApplicationStart starts once
 * for the whole class and all tests share. Most checks go through s.word, which is given a
 * command, the expected reply and an expected frame. Frames are fed in as if from the network with
 * s.fromNetwork, which is given the frame and the expected event line. Before the start, an enable
 * level is written into the server directory and enable.save-state is switched on, so the enable
 * test can wait for that level to be sent once the network syncs. Groups and levels made by one
 * test stay for the others.
 */
package com.brinono.cgate.cbus.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinono.cgate.CGateServer;

import java.io.File;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Trigger, enable, clock, temperature, measurement, network management and the LABEL words from
 * the start (see ApplicationStart). Enable state is saved (enable.save-state), and a value saved
 * before the start is sent again once the network has synced.
 */
public class ControlApplicationsStartTest
{
    private static ApplicationStart s;

    @BeforeClass
    public static void start() throws Exception
    {
        s = new ApplicationStart();
        // an enable value saved before the start
        File saved = new File(s.server.dir, "tag/app/enable/P-254-203-9");
        saved.getParentFile().mkdirs();
        // Written as ASCII digits, in the same form the enable test later reads back as "42".
        Files.write(saved.toPath(), "99".getBytes(StandardCharsets.US_ASCII));
        s.start("enable.save-state=yes");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        // Skips the stop when setup failed before the server object existed.
        if (s != null)
        {
            s.stop();
        }
    }

    @Test
    public void trigger() throws Exception
    {
        s.word("trigger event //P/254/202/5 3", "200 OK: //P/254/202/5", "05CA00020503");
        s.word("trigger max //P/254/202/6", "200 OK: //P/254/202/6", "05CA007906");
        s.word("trigger min //P/254/202/6", "200 OK: //P/254/202/6", "05CA000106");
        s.word("trigger indicatorkill //P/254/202/6", "200 OK: //P/254/202/6", "05CA000906");
        s.word("trigger label 254/202 0 5 3 TEXT Kitchen", "200 OK.", "05CA00AB050103004B69746368656E");
        // the high digit of the frame byte after the group is a random sequence number
        s.word("trigger unicodelabel 254/202 0 5 3 F0 TEXT H\u00e9", "200 OK.", "05CA00C805.F80030048C3A9");
        // A frame carrying source unit 12 must show up as an event line; the tree then reports the
        // group at level 9.
        s.fromNetwork("050CCA00020509", "trigger event //P/254/202/5 9 #sourceunit=12");
        List<String> tree = s.c.command("tree 254");
        assertTrue(tree.toString(), tree.contains("320-  //P/254/202/5 ($5) level=9 state=3"));
        // A word where the action selector should be is rejected with 405, not with a syntax
        // error.
        assertEquals("405 Parameter out of range: //P/254/202/5 (Bad value for action selector)",
                     s.c.last("trigger event //P/254/202/5 bright"));
        // The label has 16 characters, two over the 14 allowed, so it is refused with 400.
        assertEquals("400 Syntax Error: Text label too long. A maximum of 14 characters is supported.",
                     s.c.last("trigger label 254/202 0 5 3 TEXT abcdefghijklmnop"));
    }

    @Test
    public void enable() throws Exception
    {
        // saved before the start (tag/app/enable/P-254-203-9), sent once the network synced
        s.awaitSal(0, "05CB00020963");
        // The level sent is also kept locally, so the get right after it reads 100 back.
        s.word("enable set //P/254/203/7 100", "200 OK: //P/254/203/7", "05CB00020764");
        assertEquals("300 //P/254/203/7: level=100", s.c.last("get //P/254/203/7 level"));
        s.word("enable label 254/203 0 7 - TEXT Hello", "200 OK.", "05CB00A807000048656C6C6F");
        s.fromNetwork("050CCB0002082A", "enable set //P/254/203/8 42 #sourceunit=12");
        assertEquals("300 //P/254/203/8: level=42", s.c.last("get //P/254/203/8 level"));
        File saved = new File(s.server.dir, "tag/app/enable/P-254-203-8");
        // the state file is written after the level is set: wait for it
        String text = "";
        // Polls every 50 ms for up to 5 s; a file that does not exist yet counts as empty text, so
        // the loop keeps going.
        for (long end = System.currentTimeMillis() + 5000; !text.equals("42") && System.currentTimeMillis() < end; Thread.sleep(50))
        {
            text = saved.exists() ? new String(Files.readAllBytes(saved.toPath()), StandardCharsets.US_ASCII) : "";
        }
        assertEquals("42", text);
        // Removing the group must also delete its saved state file, which the next line checks.
        assertEquals("200 OK: //P/254/203/8", s.c.last("enable remove //P/254/203/8"));
        assertTrue(!saved.exists());
        // A non-numeric level is refused with 405.
        assertEquals("405 Parameter out of range: //P/254/203/7 (Bad value)", s.c.last("enable set //P/254/203/7 high"));
    }

    @Test
    public void getstateReportsTheApplicationsOnTheEventPort() throws Exception
    {
        // A second connection, to the event port, where getstate reports its results.
        try (CGateServer.Client events = new CGateServer.Client(s.server.eventPort))
        {
            // the enable application exists from the restore at the start; the event client may
            // be registered only after the first getstate has been reported
            events.socket.setSoTimeout(2000);
            boolean seen = false;
            // Tries up to five getstate rounds. Each round reads events until the line is seen or
            // the 2 s socket timeout fires, so a client registered late still catches a later
            // round.
            for (int i = 0; i < 5 && !seen; i++)
            {
                assertEquals("200 OK.", s.c.last("getstate //P/254"));
                try
                {
                    String line;
                    // A null line (stream closed) ends this round without a match.
                    while (!seen && (line = events.readLine()) != null)
                    {
                        seen = line.contains(" 701 //P/254/203 - state=ok");
                    }
                }
                catch (SocketTimeoutException e)
                {
                    // not registered yet: again
                }
            }
            assertTrue(seen);
        }
    }

    @Test
    public void clock() throws Exception
    {
        s.word("clock date 254/223 2026-01-02", "232 Date set to: 2026-01-02 4", "05DF000E0207EA010204");
        s.word("clock time 254/223 10:11:12", "231 Time set to: 10:11:12 255", "05DF000D010A0B0CFF");
        s.word("clock request_refresh 254/223", "200 OK.", "05DF001103");
        // a date from the network moves the application's clock to it
        s.fromNetwork("050CDF000E0207EB030401", "clock date //P/254/223 2027-03-04 1 #sourceunit=12");
        // Only the date part is checked, because the field after it is not fixed by this test.
        assertTrue(s.c.last("clock date 254/223").startsWith("232 Date set to: 2027-03-04 "));
        // A daylight flag of 5 is none of the allowed 0, 1 or $FF.
        assertEquals("405 Parameter out of range: 254/223 (Bad daylight-flag (should be 0, 1, or $FF))",
                     s.c.last("clock time 254/223 10:11:12 5"));
        assertEquals("405 Parameter out of range: 254/223 (Bad date value)", s.c.last("clock date 254/223 soon"));
        // a time from the network too short for its fields leaves the later packets reported
        s.standIn.sendSal("050CDF000D010A");
        // The complete frame sent after the short one must still be reported as a normal event.
        s.fromNetwork("050CDF000D010C0D0E00", "clock time //P/254/223 12:13:14 0 #sourceunit=12");
    }

    @Test
    public void temperature() throws Exception
    {
        s.word("temperature broadcast //P/254/25/4 21.5", "200 OK.", "051900020456");
        // (the group exists now; a broadcast to a group not known yet only makes it)
        s.fromNetwork("050C190002043C", "temperature broadcast //P/254/25/4 15.0 #sourceunit=12");
        // A word that is not a number fails float parsing with 400.
        assertEquals("400 Syntax Error: Invalid float parameter : <value>", s.c.last("temperature broadcast //P/254/25/4 warm"));
    }

    @Test
    public void measurement() throws Exception
    {
        s.word("measurement data //P/254/228/1/2 -300 -2 4", "200 OK.", "05E4000E010204FEFED4");
        s.fromNetwork("050CE4000E010302FF00D7", "measurement data //P/254/228/1/3 215 -1 2 #sourceunit=12");
        // Data is units,multiplier,value,age
        String data = s.c.last("get //P/254/228/1/3 Data");
        // Only the prefix is compared, because the age field at the end changes with time.
        assertTrue(data, data.startsWith("300 //P/254/228/1/3: Data=2,-1,215,"));
        // 40000 is beyond the range the integer parameter accepts, so it is refused with 400.
        assertEquals("400 Syntax Error: Integer parameter is out of range : <value>",
                     s.c.last("measurement data //P/254/228/1/2 40000 0 4"));
    }

    @Test
    public void networkLocate() throws Exception
    {
        s.word("network locate 254/30 unit 10 on", "200 OK.", "051E0013FF0A01");
        s.word("network locate 254/30 serial 5 12.34 1", "200 OK.", "051E0016050000C02201");
        s.fromNetwork("050C1E0013FF0B00", "network locate //P/254/30 unit 11 off #sourceunit=12");
        // An option type the word does not know, here "room", is a syntax error.
        assertEquals("400 Syntax Error: unknown <option-type>", s.c.last("network locate 254/30 room 1 on"));
    }

    @Test
    public void labelKeyFunctionIndicatorsAndClear() throws Exception
    {
        assertEquals("200 OK.", s.c.last("label kfiset 254/56 12 1 2 3 4 5 6 7 8"));
        List<String> kfi = s.c.command("label kfiget 254/56 12");
        // kfiget lists the eight values in the order kfiset took them, one 300- line each, then
        // 200 OK.
        assertEquals("[300-kfi1=1, 300-kfi2=2, 300-kfi3=3, 300-kfi4=4, 300-kfi5=5, 300-kfi6=6, 300-kfi7=7, 300-kfi8=8, 200 OK.]",
                     kfi.toString());
        assertEquals("200 OK.", s.c.last("label clear 254/56 12 3"));
        assertEquals("200 OK.", s.c.last("label clear 254/56 12"));
        long end = System.currentTimeMillis() + 10000;
        while (!s.standIn.getUnit(12).getDltCommands().contains("27") && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
        }
        List<String> dlt = s.standIn.getUnit(12).getDltCommands();
        // Both commands must be recorded for unit 12, with "6603" before "27".
        assertTrue(dlt.toString(), dlt.indexOf("6603") >= 0 && dlt.indexOf("6603") < dlt.indexOf("27"));
        // unit 12 (a key input unit) is no eDLT
        assertEquals("402 Operation not supported by: 254/p/12", s.c.last("label clearedlt 254/p/12"));
        // Unit id 300 is outside the accepted range, so it is refused with 400.
        assertEquals("400 Syntax Error: Integer parameter is out of range : <unit-id>", s.c.last("label kfiget 254/56 300"));
    }
}
