package com.brinono.cgate.cbus.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinono.cgate.CGateServer;
import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.project.Project;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.InterfaceStandIn;
import standin.StandInUnit;

import unnamed.Address;
import unnamed.ChannelLevelCommand;
import unnamed.ChannelStatusCommand;
import unnamed.Network2;

/**
 * Opens a network of type cni on the interface stand-in (on a free port of 127.0.0.1) through the
 * real network classes: the interface gets to its running state, the units the stand-in holds are
 * found with their types, and group levels sent out arrive at the stand-in.
 */
public class CniNetworkStandInTest
{
    private InterfaceStandIn standIn;
    private int port;
    private List<StandInUnit> units;

    @Before
    public void startStandIn() throws Exception
    {
        units = Arrays.asList(
            new StandInUnit(2, "PCI", "2.3.00", 0x00100002L, true, null, null, 36.0),
            new StandInUnit(10, "DIMDN8", "4.3.00", 0x0010000AL, false, null, new int[] { 1, 2 }, 36.0),
            new StandInUnit(11, "RELDN12", "4.3.00", 0x0010000BL, false, null, new int[] { 3 }, 36.0));
        standIn = new InterfaceStandIn(0, units);
        port = standIn.start();
    }

    @After
    public void stopStandIn()
    {
        standIn.stop();
    }

    private Network2 openNetwork(String projectName) throws Exception
    {
        Project project = new Project(projectName);
        // The cni type must give a CBusCniNetwork, which the next line checks; start(null) opens
        // the connection before the network is returned.
        Network2 network = project.networkManager.createNetwork("254", "cni", "127.0.0.1:" + port, "");
        assertTrue(network instanceof CBusCniNetwork);
        network.start(null);
        return network;
    }

    @Test(timeout = 120000)
    public void opensFindsUnitsAndSendsGroupLevels() throws Exception
    {
        Network2 network = openNetwork("NETTEST1");
        try
        {
            assertEquals(Network2.RUNNING, network.interfaceState);

            // the interface's own unit, from its diagnostic summary
            assertEquals(2, network.getPciAddress());

            // the unit MMI finds the three units, and identify gives their types
            network.runUnitMmi(null, new Address("test MMI"), true);
            network.refreshUnits();
            assertNotNull(network.getUnit(10));
            assertNotNull(network.getUnit(11));
            assertNull(network.getUnit(12));
            assertEquals("DIMDN8", network.getUnit(10).getUnitType());
            assertEquals("RELDN12", network.getUnit(11).getUnitType());
            assertEquals(3, network.getTotal());

            // a group on, then off, reaches the stand-in
            ChannelStatusCommand on = new ChannelStatusCommand(null);
            on.init(0x38, 1);
            on.setNetwork(network);
            on.execute();
            waitForLevel(0x38, 1, 255);

            ChannelLevelCommand off = new ChannelLevelCommand(null);
            off.init(0x38, 1);
            off.setNetwork(network);
            off.execute();
            waitForLevel(0x38, 1, 0);
        }
        finally
        {
            network.stop(null);
        }
        assertEquals("closed", network.interfaceState);
    }

    @Test(timeout = 60000)
    public void unreachableInterfaceGivesTheOpenError() throws Exception
    {
        standIn.stop();
        Project project = new Project("NETTEST2");
        Network2 network = project.networkManager.createNetwork("254", "cni", "127.0.0.1:" + port, "");
        try
        {
            network.start(null);
            fail("open of a closed port succeeded");
        }
        catch (CBusNetworkException e)
        {
            // Only the prefix naming the address is checked.
            assertTrue(e.getMessage(), e.getMessage().startsWith("Connect to 127.0.0.1:" + port + " failed"));
        }
        // A failed open leaves the interface state closed.
        assertEquals("closed", network.interfaceState);
    }


    @Test(timeout = 180000)
    public void syncRunsThroughAllStagesAndFindsTheUnits() throws Exception
    {
        Network2 network = openNetwork("NETTEST3");
        try
        {
            // the sync of the network, as "net" and the sync templar run it
            assertTrue(network.process(null, false, 0));
            assertEquals("ok", network.getStateName());
            assertNotNull(network.getUnit(2));
            assertNotNull(network.getUnit(10));
            assertNotNull(network.getUnit(11));
            assertEquals("RELDN12", network.getUnit(11).getUnitType());
        }
        finally
        {
            network.stop(null);
        }
    }

    /**
     * From the server's start: the interface goes away (a send fails, the network closes) and
     * comes back on its port; the reopened network sets up its interface, syncs to ok and takes
     * commands again.
     */
    @Test(timeout = 120000)
    public void aNetworkWhoseInterfaceComesBackSyncsAndTakesCommandsAgain() throws Exception
    {
        try (CGateServer server = new CGateServer())
        {
            server.config("reopen-delay=1000");
            // Links the unitspec directory of the working directory into the server's directory,
            // so the server reads the same catalogues.
            Files.createSymbolicLink(new File(server.dir, "unitspec").toPath(), new File("unitspec").getAbsoluteFile().toPath());
            server.start();
            assertTrue(server.output(), server.await("C-Gate is running.", 60000));
            try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
            {
                c.readLine();
                for (String line : new String[] { "project new HOME", "project use HOME", "dbcreatenet 254 Local cni 127.0.0.1:" + port,
                    "dbaddsafe 254 Application 56 Lighting", "project save HOME", "project close HOME", "project load HOME",
                    "project use HOME", "project start HOME" })
                {
                    // The db commands answer 301 and every other command 200.
                    assertTrue(line, c.last(line).startsWith(line.startsWith("db") ? "301 " : "200 "));
                }
                awaitNetList(c, "131 network=254 State=ok InterfaceState=running");
                assertEquals("200 OK: //HOME/254/56/1", c.last("on //HOME/254/56/1"));
                waitForLevel(0x38, 1, 255);

                standIn.stop();
                // The reply is not checked; this send is the one that fails and closes the
                // network.
                c.last("off //HOME/254/56/1");
                awaitNetList(c, "131 network=254 State=error InterfaceState=closed");

                // Same port and units as before; this instance is the one @After stops.
                standIn = new InterfaceStandIn(port, units);
                standIn.start();
                awaitNetList(c, "131 network=254 State=ok InterfaceState=running");
                assertEquals("200 OK: //HOME/254/56/2", c.last("on //HOME/254/56/2"));
                waitForLevel(0x38, 2, 255);
            }
        }
    }

    private static void awaitNetList(CGateServer.Client c, String expected) throws Exception
    {
        long end = System.currentTimeMillis() + 40000;
        String list;
        // last returns the final reply line, so the list must be exactly the one expected line for
        // network 254.
        while (!expected.equals(list = c.last("net list")) && System.currentTimeMillis() < end)
        {
            Thread.sleep(200);
        }
        assertEquals(expected, list);
    }

    private void waitForLevel(int app, int group, int level) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for up to 10 seconds, then asserts, so a level never reached fails
        // showing the last value seen.
        while (standIn.getLevel(app, group) != level && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
        }
        assertEquals(level, standIn.getLevel(app, group));
    }
}
