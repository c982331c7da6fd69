package com.brinono.cgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.InterfaceStandIn;
import standin.StandInUnit;

/**
 * From the start: the server is started as users start it, a project with a network of
 * type cni on the interface stand-in is made and started with the words, and lighting groups are
 * switched, ramped and read over the command port. Each test uses groups of its own; also
 * the methods of the unit kinds that have their own, on units of those kinds on the stand-in.
 */
public class GroupSwitchingStartTest
{
    private static final int LIGHTING = 0x38;
    private static InterfaceStandIn standIn;
    private static CGateServer server;
    private static CGateServer.Client c;

    @BeforeClass
    public static void startServerAndNetwork() throws Exception
    {
        standIn = new InterfaceStandIn(0, Arrays.asList(
            new StandInUnit(1, "PCI", "2.3.00", 0x00100001L, true, null, null, 36.0),
            new StandInUnit(10, "DIMDN8", "4.3.00", 0x0010000AL, false, null, new int[] { 1, 2, 3, 4, 5, 6, 7, 8 }, 36.0),
            // the kinds with methods of their own, with the identify answers and memory those read
            // (the GOC2 and DSI units answer the other identify requests of their sync empty and
            // end it in error: two units, within network.error.units-failed)
            StandInUnit.parse("21 EDLT 1.0.00 00100015"),
            StandInUnit.parse("22 GOC2DIM 1.0.00 00100016"),
            StandInUnit.parse("23 DSIDIM 1.0.00 00100017 id=11:00010200000000000102"),
            StandInUnit.parse("24 WIRELESS 1.0.00 00100018 mem=00:05 id=FE:0102030405060708,50:323543,51:333656302E30,52:2D383064,53:2D373064"),
            StandInUnit.parse("25 GENINPUT 1.0.00 00100019"),
            StandInUnit.parse("26 OEMDAZZA 1.0.00 0010001A"),
            StandInUnit.parse("27 WHAAMP 1.0.00 0010001B"),
            // an eDLT that refuses (3B) its controls
            StandInUnit.parse("28 EDLT 1.0.00 0010001C refuse"),
            // a dimmer that only the readdress test moves
            StandInUnit.parse("29 DIMDN8 4.3.00 0010001D")));
        int port = standIn.start();

        server = new CGateServer();
        // level changes (event 730, level 7) go to the event port; test_response needs Debug
        server.config("global-event-level=7");
        server.file("config/access.txt", "remote 127.0.0.1 Debug");
        // one S2 record for the OEM unit's block store
        server.file("block.s2", "S214010000000102030405060708090A0B0C0D0E0F00");
        // and one with a page-aligned record of no data bytes after the record
        server.file("block-empty.s2", "S214010000000102030405060708090A0B0C0D0E0F00", "S2040100807A");
        // the catalogues the server reads from its working directory (unit types, applications)
        for (String name : new String[] { "cbusunits.xml", "applications.xml", "RELDN12.xml" })
        {
            File to = new File(server.dir, "unitspec/" + name);
            to.getParentFile().mkdirs();
            Files.copy(new File("unitspec", name).toPath(), to.toPath());
        }
        // the GOC2 dimmer's parameter in its upper memory (0x110), programmed by the goc2 method
        server.file("unitspec/GOC2DIM.xml", new String(Files.readAllBytes(new File("unitspec/GOC2DIM.xml").toPath()),
            "UTF-8").replace("0x21", "0x110"));
        server.start();
        assertTrue(server.output(), server.await("C-Gate is running.", 60000));
        c = new CGateServer.Client(server.commandPort);
        c.readLine();
        for (String line : new String[] { "project new P", "project use P" })
        {
            assertEquals(line, "200 OK.", c.last(line));
        }
        assertTrue(c.last("dbcreatenet 254 Local cni 127.0.0.1:" + port).startsWith("301 "));
        assertTrue(c.last("dbaddsafe 254 Application 56 Lighting").startsWith("301 "));
        for (String line : new String[] { "project save P", "project close P", "project load P", "project use P", "project start P" })
        {
            assertEquals(line, "200 OK.", c.last(line));
        }
        // the network opens and syncs with the stand-in
        long end = System.currentTimeMillis() + 60000;
        String state;
        while (!(state = c.last("get //P/254 state")).endsWith("state=ok") && System.currentTimeMillis() < end)
        {
            Thread.sleep(200);
        }
        assertEquals("300 //P/254: state=ok", state);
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

    private static void awaitStandIn(int group, int level) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        while (standIn.getLevel(LIGHTING, group) != level && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
        }
        assertEquals(level, standIn.getLevel(LIGHTING, group));
    }

    /** Waits until get reports the level (it follows the interface's confirmation of the write). */
    private static void awaitLevel(int group, int level) throws Exception
    {
        String expected = "300 //P/254/56/" + group + ": level=" + level;
        String got = null;
        long end = System.currentTimeMillis() + 10000;
        while (!expected.equals(got = c.last("get //P/254/56/" + group + " level")) && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
        }
        assertEquals(expected, got);
    }

    /** Waits for the line that holds the text; fails at the end of the stream or on the read timeout. */
    private static String awaitLine(CGateServer.Client client, String text) throws Exception
    {
        String line;
        while ((line = client.readLine()) != null)
        {
            if (line.contains(text))
            {
                return line;
            }
        }
        throw new AssertionError("no line with " + text);
    }

    @Test
    public void onRampReadOffTerminateAndAllOff() throws Exception
    {
        assertEquals("200 OK: //P/254/56/1", c.last("on //P/254/56/1"));
        awaitStandIn(1, 255);
        awaitLevel(1, 255);

        assertEquals("200 OK: //P/254/56/2", c.last("ramp //P/254/56/2 128 4s"));
        awaitStandIn(2, 128);
        awaitLevel(2, 128);

        assertEquals("200 OK: //P/254/56/1", c.last("off //P/254/56/1"));
        awaitStandIn(1, 0);
        awaitLevel(1, 0);

        // a ramp of 20 s stopped after a second stays where it stopped, here and at the stand-in
        c.last("ramp //P/254/56/3 255 20s");
        Thread.sleep(1000);
        assertEquals("200 OK: //P/254/56/3", c.last("terminateramp //P/254/56/3"));
        Thread.sleep(300);
        int stopped = standIn.getLevel(LIGHTING, 3);
        assertTrue(Integer.toString(stopped), stopped > 0 && stopped < 100);
        Thread.sleep(500);
        assertEquals(stopped, standIn.getLevel(LIGHTING, 3));
        String level = c.last("get //P/254/56/3 level");
        int ours = Integer.parseInt(level.substring(level.indexOf('=') + 1));
        assertTrue(level, ours > 0 && ours < 100);

        // AllOff passes over groups that are off already, so group 1 is on first
        c.last("on //P/254/56/1");
        awaitLevel(1, 255);
        assertEquals("202 Done: //P/254/56", c.last("do //P/254/56 AllOff"));
        awaitStandIn(1, 0);
        awaitStandIn(2, 0);
        awaitStandIn(3, 0);

        // groups that do not exist
        assertTrue(c.last("get //P/254/56/77 level").startsWith("401 "));
        assertTrue(c.last("on //P/254/56/300").startsWith("401 "));
        assertTrue(c.last("on //P/254/99/1").startsWith("401 "));
    }

    @Test
    public void aLevelChangeFromTheNetworkReachesTheLoadChangeAndEventPortsAndGet() throws Exception
    {
        try (CGateServer.Client loads = new CGateServer.Client(server.loadChangePort);
             CGateServer.Client events = new CGateServer.Client(server.eventPort))
        {
            Thread.sleep(300);
            // as if a wall switch at unit 10 set group 4 to 200
            standIn.setLevel(LIGHTING, 4, 200, 10);
            assertEquals("lighting ramp //P/254/56/4 200 0 #sourceunit=10 OID=", awaitLine(loads, "//P/254/56/4"));
            assertTrue(awaitLine(events, "//P/254/56/4").contains("730 //P/254/56/4 - new level=200 sourceunit=10"));
        }
        awaitLevel(4, 200);
    }

    @Test
    public void lightingAndIdentifyWords() throws Exception
    {
        assertEquals("200 OK: //P/254/56/5", c.last("lighting on //P/254/56/5"));
        awaitStandIn(5, 255);
        assertEquals("200 OK: //P/254/56/5", c.last("lighting ramp //P/254/56/5 50 0"));
        awaitStandIn(5, 50);
        assertEquals("200 OK: //P/254/56/5", c.last("lighting terminateramp //P/254/56/5"));
        assertEquals("200 OK: //P/254/56/5", c.last("lighting off //P/254/56/5"));
        awaitStandIn(5, 0);
        assertEquals("200 OK.", c.last("lighting label //P/254/56 0 5 - text Hall"));

        assertEquals("200 OK: //P/254/56/5", c.last("identify on //P/254/56/5"));
        awaitStandIn(5, 255);
        assertEquals("200 OK: //P/254/56/5", c.last("identify ramp //P/254/56/5 20 0"));
        awaitStandIn(5, 20);
        assertEquals("200 OK: //P/254/56/5", c.last("identify terminateramp //P/254/56/5"));
        assertEquals("200 OK: //P/254/56/5", c.last("identify off //P/254/56/5"));
        awaitStandIn(5, 0);
    }

    @Test
    public void lowLevelWords() throws Exception
    {
        // send: the literal packet (here: unit 10, identify its type) and the reply to it
        assertEquals("300 Response=860A0000890144494D444E38202002", c.last("send //P/254 \\460A0021018E"));

        // test_response: a line handled as if the interface had sent it (unit 10: group 7 on)
        assertEquals("200 OK.", c.last("test_response //P/254 050A3800790739"));
        awaitLevel(7, 255);

        // store and recall unit memory
        assertEquals("200 OK: //P/254/p/10", c.last("store //P/254/p/10 $30 $11 $22"));
        assertEquals("300 //P/254/p/10: recall=$11(17),$22(34)", c.last("recall //P/254/p/10 $30 2"));

        // ci: levels of groups 7 and 8 (parameter 2), then group 8 set to 40
        assertEquals("310 1 255 0", c.last("ci 1 get 2 //P/254/56 7 2"));
        assertEquals("310 2 40", c.last("ci 2 set 2 //P/254/56 8 1 40"));
        awaitStandIn(8, 40);

        List<String> network = c.command("debug //P/254");
        assertTrue(network.toString(), network.get(0).equals("300-Network: 254"));
        List<String> cgate = c.command("debug cgate");
        assertTrue(cgate.toString(), cgate.toString().contains("Threads active: "));
        assertEquals("408 Operation failed: Object is not debuggable.", c.last("debug //P/254/56/1"));

        assertEquals("200 OK: //P/254/p/10", c.last("id //P/254/10"));
        assertEquals("406 NEW command error: //P/254/10 (Object already exists)", c.last("new //P/254/10"));
    }

    @Test
    public void methodsOfTheUnitKinds() throws Exception
    {
        // eDLT, GOC2 and amplifier: commands the stand-in keeps
        assertEquals("202 Done: //P/254/p/21", c.last("do //P/254/p/21 FactoryDefault"));
        assertEquals("200 OK.", c.last("label clearedlt //P/254/p/21"));
        assertEquals("[FF43B2B2, FF43C1EA]", standIn.getUnit(21).getCommands().toString());
        assertEquals("202 Done: //P/254/p/22", c.last("do //P/254/p/22 ClearLog"));
        // sent once: the unit's answer carries the parameter's low byte, which the clear waits for
        assertEquals(1, Collections.frequency(standIn.getUnit(22).getCommands(), "FF43FFFEDEAD"));
        assertEquals("202 Done: //P/254/p/27", c.last("do //P/254/p/27 ResetHardware"));
        assertEquals("[FB1601]", standIn.getUnit(27).getCommands().toString());

        // DSI and wireless units: values read from the stand-in's identify answers and memory
        assertEquals("202 Done: //P/254/p/23", c.last("do //P/254/p/23 DSISync"));
        assertEquals("300 //P/254/p/23: DSIUnitStatus=CommError", c.last("get //P/254/p/23 DSIUnitStatus"));
        assertEquals("202 Done: //P/254/p/24", c.last("do //P/254/p/24 MAISync"));
        assertEquals("300 //P/254/p/24: ManufacturerCode=1", c.last("get //P/254/p/24 ManufacturerCode"));
        assertEquals("202 Done: //P/254/p/24", c.last("do //P/254/p/24 RecallOpStats"));
        assertTrue(c.last("get //P/254/p/24 OpStats").startsWith("300 //P/254/p/24: OpStats={PacketsReceived=5; "));
        assertEquals("202 Done: //P/254/p/24", c.last("do //P/254/p/24 ResetOpStats"));
        assertEquals("202 Done: //P/254/p/25", c.last("do //P/254/p/25 ReadRawValues"));

        // OEM unit: the record goes in 12-byte writes to its page after the erase
        assertEquals("[120-stored 128/128, 202 Done: //P/254/p/26]", c.command("do //P/254/p/26 BlockStore block.s2").toString());
        assertTrue(standIn.getUnit(26).getCommands().contains("0102000102030405060708090A0B"));
        // a record of no data bytes is passed over and the store ends
        assertEquals("[120-stored 128/128, 202 Done: //P/254/p/26]", c.command("do //P/254/p/26 BlockStore block-empty.s2").toString());
    }

    @Test
    public void doGivesItsArgsToEveryObjectItsAddressMatches() throws Exception
    {
        // groups of lighting application 57, which only this test uses
        assertEquals("200 OK: //P/254/57/1", c.last("on //P/254/57/1"));
        assertEquals("200 OK: //P/254/57/2", c.last("on //P/254/57/2"));
        assertEquals("[202-Done: //P/254/57/1, 202 Done: //P/254/57/2]", c.command("do //P/254/57/* Ramp 100 0").toString());
    }

    @Test
    public void aGoc2DimmersUpperMemoryIsProgrammed() throws Exception
    {
        assertEquals("200 OK.", c.last("pp create g //P/254/p/22"));
        try
        {
            assertEquals("200 OK.", c.last("pp createunit g GOC2DIM 1.0.00"));
            assertEquals("200 OK.", c.last("pp set g Application[2] 0x39"));
            long start = System.currentTimeMillis();
            assertEquals("200 OK.", c.last("pp apply g //P/254/p/22"));
            assertTrue(System.currentTimeMillis() - start < 4000);
            assertTrue(standIn.getUnit(22).getCommands().toString(), standIn.getUnit(22).getCommands().contains("FF0000103839"));
        }
        finally
        {
            c.last("pp end g");
        }
    }

    @Test
    public void theOneUnitAtAnAddressIsMovedToANewOne() throws Exception
    {
        assertEquals("200 OK: //P/254/p/30", c.last("set //P/254/p/29 Address 30"));
        // the readdress (parameter 78) carries the new address
        assertEquals(30, standIn.getUnit(29).read(78));
        assertEquals("300 //P/254/p/30: Address=30", c.last("get //P/254/p/30 Address"));
    }

    @Test
    public void aControlTheUnitRefusesFails() throws Exception
    {
        assertEquals("408 Operation failed: //P/254/p/28 (Control failed)", c.last("label clearedlt //P/254/p/28"));
    }
}
