package com.brinono.cgate.cbus.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinono.cgate.CGateServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.InterfaceStandIn;
import standin.StandInUnit;

/**
 * From the start: the server is started as users start it, with the shipped unit
 * catalogue, unit specifications and patch set, and a cni network of a project opened on the
 * interface stand-in (a PCI at 1, two 12 channel relays at 10 and 11 and a general input unit at
 * 12, whose type gets a specification here). Then unit programming (pp), the patch set, the
 * calculator and the catalogues are used over the command port.
 */
public class UnitProgrammingJobsTest
{
    private static InterfaceStandIn standIn;
    private static CGateServer server;
    private static CGateServer.Client c;

    @BeforeClass
    public static void startServerAndOpenTheNetwork() throws Exception
    {
        // Unit 12 is read from a text line; its memory holds 05 at 0x11 and 06 at 0x12, which the
        // giu test loads as Application=0x5 0x6.
        standIn = new InterfaceStandIn(0, Arrays.asList(
            new StandInUnit(1, "PCI", "2.1.00", 0x1L, true, null, null, 36.0),
            new StandInUnit(10, "RELDN12", "4.3.00", 0xAL, false, null, null, 36.0),
            new StandInUnit(11, "RELDN12", "4.3.00", 0xBL, false, null, null, 36.0),
            StandInUnit.parse("12 GENINPUT 1.0.00 C mem=11:05,12:06")));
        int port = standIn.start();

        server = new CGateServer();
        server.config();
        // the general input unit gets a specification: its parameter, at 0x110, is programmed by
        // the giu method
        server.file("unitspec/cbusunits.xml", text("unitspec/cbusunits.xml").replace("<ClassName>CBusGeneralInputUnit",
            "<UnitSpecName>GENINPUT.xml</UnitSpecName><ClassName>CBusGeneralInputUnit"));
        // Built from the relay's specification, so it has the same two-byte Application array;
        // only the type name, the method and the address change.
        server.file("unitspec/GENINPUT.xml", text("unitspec/RELDN12.xml").replace("RELDN12", "GENINPUT")
            .replace("direct", "giu").replace("0x21", "0x110"));
        shipped(server, "unitspec/applications.xml");
        shipped(server, "unitspec/RELDN12.xml");
        shipped(server, "patchset.zip");
        // Every file is written before start, so the server starts with the patched catalogue and
        // the extra specification in place.
        server.start();
        assertTrue(server.output(), server.await("C-Gate is running.", 60000));

        c = new CGateServer.Client(server.commandPort);
        assertTrue(c.readLine().startsWith("201 "));
        assertEquals("200 OK.", c.last("project new HOME"));
        assertEquals("200 OK.", c.last("project use HOME"));
        assertTrue(c.last("dbcreatenet 254 \"Local\" cni 127.0.0.1:" + port).startsWith("301 "));
        // the sync writes the units it finds into the project database (the calculator reads them there)
        assertEquals("200 OK.", c.last("config obset //HOME unit-auto-update-db yes"));
        assertEquals("200 OK.", c.last("net load DB"));
        assertEquals("200 OK: //HOME/254", c.last("net open 254"));
        // The tests below need a synced network, so net list is polled every 200 ms for up to 60 s
        // until it reports State=ok.
        long end = System.currentTimeMillis() + 60000;
        String state;
        while (!(state = c.last("net list")).contains("State=ok") && System.currentTimeMillis() < end)
        {
            Thread.sleep(200);
        }
        assertTrue(state + "\n" + server.output(), state.contains("State=ok"));
    }

    /** Copies a file the repository ships into the server's working directory. */
    private static void shipped(CGateServer s, String name) throws Exception
    {
        File to = new File(s.dir, name);
        to.getParentFile().mkdirs();
        Files.copy(new File(name).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** The text of a file the repository ships. */
    private static String text(String name) throws Exception
    {
        return new String(Files.readAllBytes(new File(name).toPath()), StandardCharsets.UTF_8);
    }

    @AfterClass
    public static void stop() throws Exception
    {
        if (c != null)
        {
            c.close();
        }
        if (server != null)
        {
            server.close();
        }
        if (standIn != null)
        {
            standIn.stop();
        }
    }

    @Test
    public void aSessionProgramsAUnitAndACopyReadsOneUnitIntoAnother() throws Exception
    {
        assertEquals("200 OK.", c.last("pp create s1 //HOME/254/p/11"));
        assertEquals("121 name=s1 address=//HOME/254/p/11", c.last("pp list"));
        // a unit of the type in the session, from its specification's defaults
        assertEquals("200 OK.", c.last("pp createunit s1 RELDN12 4.3.00"));
        // Defaults from RELDN12.xml; indexes start at 1, so Application[2] is the second byte.
        assertEquals("315 Application=0x38 0xff", c.last("pp get s1 Application"));
        assertEquals("200 OK.", c.last("pp set s1 Application[2] 0x39"));
        assertEquals("315 Application=0x38 0x39", c.last("pp get s1 Application"));

        // saved into the unit: the stand-in's memory of unit 11 changes
        assertEquals(0xFF, standIn.getUnit(11).read(0x22));
        assertEquals("200 OK.", c.last("pp apply s1 //HOME/254/p/11"));
        assertEquals(0x38, standIn.getUnit(11).read(0x21));
        assertEquals(0x39, standIn.getUnit(11).read(0x22));

        // command returns every line of a reply; lines before the last carry a dash after the code
        // and the last a space, while c.last keeps only the final line.
        List<String> dump = c.command("pp debug MEM s1 20");
        assertEquals(dump.toString(), 9, dump.size());
        assertTrue(dump.toString(), dump.get(4).startsWith("199- current>00|38|39|00|"));
        // 32 is decimal for 0x20, where the dump row above starts: the byte at 0x20 comes back as
        // ??, then 0x38 and 0x39.
        assertEquals("316 RawData=??3839", c.last("pp raw s1 32 3"));

        // a parameter the specification lacks, an index past the array and an index below 1
        assertTrue(c.last("pp get s1 Volume").startsWith("460 "));
        assertEquals("461 Array index out of range in Application (RELDN12.xml)", c.last("pp get s1 Application[3]"));
        assertEquals("461 Bad array index (indexes must be 1 or more)", c.last("pp set s1 Application[0] 1"));

        assertEquals("200 OK.", c.last("pp end s1"));
        // After pp end the session is gone, so a later get on s1 answers 408.
        assertEquals("122 no open sessions", c.last("pp list"));
        assertTrue(c.last("pp get s1 Application").startsWith("408 "));

        // PP COPY reads the programming of unit 11 and writes it into unit 10
        assertEquals(0xFF, standIn.getUnit(10).read(0x22));
        // The copy opens and ends its own session c1, so the list below is empty again.
        List<String> copy = c.command("pp copy c1 //HOME/254/p/11 //HOME/254/p/10");
        assertEquals(copy.toString(), "200 OK.", copy.get(copy.size() - 1));
        assertTrue(copy.toString(), copy.contains("120-read 12/12"));
        assertEquals(0x39, standIn.getUnit(10).read(0x22));
        assertEquals("122 no open sessions", c.last("pp list"));

        // PP LOAD reads unit 10 into a session, whose change PP APPLYLOCAL saves back to the unit
        assertEquals("200 OK.", c.last("pp create s2 //HOME/254/p/10"));
        assertEquals("200 OK.", c.last("pp load s2 //HOME/254/p/10"));
        List<String> read = c.command("pp read s2");
        assertTrue(read.toString(), read.toString().contains("<CurrentValue>0x38 0x39</CurrentValue>"));
        assertEquals("200 OK.", c.last("pp set s2 Application[2] 0x3a"));
        assertEquals("200 OK.", c.last("pp applylocal s2"));
        // APPLYLOCAL writes to the unit the session was created on, here unit 10.
        assertEquals(0x3A, standIn.getUnit(10).read(0x22));
        assertEquals("200 OK.", c.last("pp end s2"));
    }

    @Test
    public void aGiuParameterIsLoadedAndStoredBetweenRunFlagWrites() throws Exception
    {
        // the stand-in reads and stores at the address set (0x10 for the parameter) plus one; the
        // run flag (FC 03) is cleared before and set after the GIU reads and stores
        assertEquals("200 OK.", c.last("pp create s3 //HOME/254/p/12"));
        // The session is ended even when an assertion fails: a session left open would break the
        // "no open sessions" checks in the other test, whose order is not fixed.
        try
        {
            assertEquals("200 OK.", c.last("pp load s3 //HOME/254/p/12"));
            assertEquals("315 Application=0x5 0x6", c.last("pp get s3 Application"));
            assertEquals("200 OK.", c.last("pp set s3 Application[2] 0x37"));
            assertEquals("200 OK.", c.last("pp applylocal s3"));
            // Application[2] lands at 0x12, the second of the two bytes loaded from 0x11 and 0x12.
            assertEquals(0x37, standIn.getUnit(12).read(0x12));
            // One clear and set pair wraps the load and a second pair wraps the store.
            assertEquals("[FC0300, FC0301, FC0300, FC0301]", standIn.getUnit(12).getCommands().toString());
        }
        finally
        {
            c.last("pp end s3");
        }
    }

    @Test
    public void thePatchSetAnswersTheListTheVersionAndTheCommandLine() throws Exception
    {
        assertEquals("327 Version=01 Name=RELDN12-01.pat Special=null Description=Minimal patch: no memory blocks",
            c.last("pp patchlist //HOME/254/p/10 list"));
        // a unit without patches (the PCI) gets a final line; the XML comes between 343 and 344
        assertEquals("200 OK.", c.last("pp patchlist //HOME/254/p/1 list"));
        List<String> xml = c.command("pp patchlist //HOME/254/p/10 xml");
        assertEquals("343-Begin XML Snippet", xml.get(0));
        assertTrue(xml.toString(), xml.toString().contains("<PatchFileName>RELDN12-01.pat</PatchFileName>"));
        assertEquals("344 End XML Snippet", xml.get(xml.size() - 1));
        assertEquals("301 version=1.0", c.last("pp version"));
        assertEquals(Arrays.asList("301-version=1.0", "347-Patch set patchset.zip version 1.0",
            "347-Type=RELDN12 MinVersion=0.0 MaxVersion=99.99 Version=01 Name=RELDN12-01.pat Special=null"
                + " Description=Minimal patch: no memory blocks", "344 End XML Snippet"), c.command("pp version debug"));
        List<String> patch = c.command("pp patch //HOME/254/p/10 01 simulate");
        assertEquals(patch.toString(), "200 OK.", patch.get(patch.size() - 1));
        assertTrue(patch.toString(), patch.contains("120-setting patch version to $1"));
        // The patch set has no version 02 for RELDN12, so the patch is refused with 408.
        assertTrue(c.last("pp patch //HOME/254/p/10 02 simulate").startsWith("408 "));

        // A second server only reports the patch set version with -pv and exits with 0;
        // try-with-resources closes it whatever happens.
        try (CGateServer pv = new CGateServer())
        {
            shipped(pv, "patchset.zip");
            pv.start("-pv");
            assertEquals(0, pv.waitFor(60));
            assertTrue(pv.output(), pv.output().endsWith("1.0\n"));
        }
    }

    @Test
    public void theCalculatorSumsTheUnitsOfTheNetwork() throws Exception
    {
        // two relays of the catalogue: 20 mA drawn and 200 mA supplied each, 40000 ohms each, and
        // the general input unit: 18 mA drawn, 60000 ohms, all in parallel; the impedance is above
        // the catalogue's 1500 ohm limit
        assertEquals(Arrays.asList(
            "134-result: FAILED",
            "134-current_supply(mA)=400",
            "134-current_consumption(mA)=58",
            "134-impedance(ohms)=15000.0",
            "134-units_calculated=3",
            "134 units_not_calculated=0"), c.command("calculator test 254"));
    }

    @Test
    public void theCataloguesAreReturned() throws Exception
    {
        List<String> apps = c.command("applications get_catalog");
        assertEquals("343-Begin XML Snippet", apps.get(0));
        // contains on the list needs the whole line, leading spaces included.
        assertTrue(apps.toString(), apps.contains("    <Name>lighting</Name>"));
        assertEquals("344 End XML Snippet", apps.get(apps.size() - 1));

        assertEquals(Arrays.asList("133-SpecVersion=1.0", "133-Author=C-Gate", "133-Status=Released",
            "133 ApprovalDate=2015-02-02"), c.command("pp catalog"));
        List<String> units = c.command("pp catalogxml");
        assertEquals("343-Begin XML Snippet", units.get(0));
        assertTrue(units.toString(), units.toString().contains("<CatalogNumber>DN12-REL</CatalogNumber>"));
        assertEquals("344 End XML Snippet", units.get(units.size() - 1));
    }
}
