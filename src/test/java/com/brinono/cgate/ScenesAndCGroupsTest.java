package com.brinono.cgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.InterfaceStandIn;
import standin.StandInUnit;

/**
 * Scenes and C-Groups from the start. The server is started as users start it, with
 * use-scenes and use-cgroups on, and a project whose cni network is open on the interface
 * stand-in (a dimmer at unit 10 with lighting groups 1-3).
 */
public class ScenesAndCGroupsTest
{
	private static final int LIGHTING = 0x38;

	private static InterfaceStandIn standIn;
	private static CGateServer server;
	private static CGateServer.Client c;

	@BeforeClass
	public static void startServerAndProject() throws Exception
	{
		standIn = new InterfaceStandIn(0, Arrays.asList(
			new StandInUnit(1, "PCI", "2.3.00", 0x00100001L, true, null, null, 36.0),
			new StandInUnit(10, "DIMDN8", "4.3.00", 0x0010000AL, false, null, new int[] { 1, 2, 3 }, 36.0)));
		int port = standIn.start();

		server = new CGateServer();
		// Both change ports are off, so only the command port is used. Scenes are kept under
		// scene-base, which puts the house folder at scene/house.
		server.config("use-load-change-port=no", "use-config-change-port=no",
			"use-cgroups=yes", "cgroups-file=cgroups.txt", "use-scenes=yes", "scene-base=scene");
		// name, mode, then the members; a line with a name only is malformed and ends the load,
		// so Later is never loaded
		server.file("config/cgroups.txt",
			"# C-Groups",
			"Downstairs switch //HOME/254/56/1 //HOME/254/56/2   # not group 3",
			"Bad",
			"Later switch //HOME/254/56/3");
		// The scene starts with other levels, and only one line has a second column; the record
		// test expects both lines rewritten with two columns.
		server.file("scene/house/Evening.txt",
			"//HOME/254/56/1 0",
			"//HOME/254/56/2 0 0");
		// the unit and application catalogues the network's units and applications are made from
		Files.createSymbolicLink(new File(server.dir, "unitspec").toPath(), new File("unitspec").getAbsoluteFile().toPath());
		server.start();
		assertTrue(server.output(), server.await("C-Gate is running.", 60000));

		c = new CGateServer.Client(server.commandPort);
		// Takes the first line the command port sends, so each later reply is read against its own
		// command.
		c.readLine();
		// the members can't be resolved before the project starts; later switches judge anew
		assertTrue(c.last("on Downstairs").startsWith("408 "));
		// The project is saved, closed and loaded again so that it starts from its saved form.
		// dbcreatenet and dbaddsafe may answer 301, and the rest answer 200.
		for (String line : new String[] {
			"project new HOME", "project use HOME", "dbcreatenet 254 Local cni 127.0.0.1:" + port,
			"dbaddsafe 254 Application 56 Lighting", "project save HOME", "project close HOME",
			"project load HOME", "project use HOME", "project start HOME" })
		{
			String reply = c.last(line);
			assertTrue(line + ": " + reply, reply.startsWith("200") || reply.startsWith("301"));
		}
		// Waits up to 60 s for group 3 to report State=ok, so no test runs before the network has
		// synced.
		long end = System.currentTimeMillis() + 60000;
		while (!c.last("get //HOME/254/56/3 State").endsWith("State=ok"))
		{
			assertTrue(server.output(), System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
	}

	@AfterClass
	public static void stop() throws Exception
	{
		// Any of these is null if the setup stopped before making it; they are closed in the
		// reverse order of their creation.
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

	/**
	 * Polls every 20 ms for up to 10 s, then asserts, so a failure reports the last level seen.
	 */
	private static void waitForLevel(int group, int level) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while (standIn.getLevel(LIGHTING, group) != level && System.currentTimeMillis() < end)
		{
			Thread.sleep(20);
		}
		assertEquals("group " + group, level, standIn.getLevel(LIGHTING, group));
	}

	@Test(timeout = 60000)
	public void aCGroupSwitchesEveryGroupItNames() throws Exception
	{
		assertTrue(server.output().contains("934 cgroups - Syntax error in C-Group file: Bad"));
		// Bad ends the load, so Later is an unknown name and gets 401.
		assertTrue(c.last("on Later").startsWith("401 "));
		// the power sum finds no terminals among the members
		assertTrue(c.last("get Downstairs Power").startsWith("300 "));

		assertEquals("200 OK: Downstairs", c.last("on Downstairs"));
		waitForLevel(1, 255);
		waitForLevel(2, 255);
		// Read once without waiting: group 3 must still be at 0 when groups 1 and 2 have reached
		// 255.
		assertEquals(0, standIn.getLevel(LIGHTING, 3));

		assertEquals("200 OK: Downstairs", c.last("ramp Downstairs 100 0"));
		waitForLevel(1, 100);
		waitForLevel(2, 100);

		assertEquals("200 OK: Downstairs", c.last("off Downstairs"));
		waitForLevel(1, 0);
		waitForLevel(2, 0);
	}

	@Test(timeout = 60000)
	public void aSceneRecordsTheLevelsAndPlaysThemBack() throws Exception
	{
		// the levels change on the network
		standIn.setLevel(LIGHTING, 1, 200);
		standIn.setLevel(LIGHTING, 2, 60);
		// The server has to learn the new levels before it records, so this waits until it reports
		// group 2 at 60.
		long end = System.currentTimeMillis() + 10000;
		while (!c.last("get //HOME/254/56/2 Level").endsWith("Level=60"))
		{
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(50);
		}

		assertEquals("200 OK.", c.last("scene record house Evening"));
		File file = new File(server.dir, "scene/house/Evening.txt");
		List<String> recorded = Arrays.asList("//HOME/254/56/1 200 0", "//HOME/254/56/2 60 0");
		// The file may be written after the reply comes back, so it is polled for up to 10 s past
		// the earlier deadline.
		while (!Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1).equals(recorded))
		{
			assertTrue(System.currentTimeMillis() < end + 10000);
			Thread.sleep(50);
		}

		// Both groups are set to 0 first, so the play is seen to bring back 200 and 60.
		assertTrue(c.last("off //HOME/254/56/1").startsWith("200 "));
		assertTrue(c.last("off //HOME/254/56/2").startsWith("200 "));
		waitForLevel(1, 0);
		waitForLevel(2, 0);

		// scene names are matched ignoring case
		assertEquals("200 OK.", c.last("scene play house evening"));
		waitForLevel(1, 200);
		waitForLevel(2, 60);
	}

	@Test(timeout = 60000)
	public void sceneErrors() throws Exception
	{
		// 407 for a scene the folder lacks, 401 for an unknown folder or a missing scene name, and
		// 402 for an unknown scene word.
		assertTrue(c.last("scene play house Nothing").startsWith("407 "));
		assertTrue(c.last("scene play upstairs Evening").startsWith("401 "));
		assertTrue(c.last("scene dance house Evening").startsWith("402 "));
		assertTrue(c.last("scene play house").startsWith("401 "));
	}
}
