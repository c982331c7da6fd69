package com.brinono.cgate.cbus.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinono.cgate.CGateServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.InterfaceStandIn;
import standin.StandInUnit;

/**
 * The network jobs from the start: the server is started as users start it, with a
 * project whose network of type cni has its interface on the stand-in, and is asked over its
 * command, event and config-change ports.
 */
public class NetworkJobsTest
{
	private InterfaceStandIn standIn;
	private int port;

	@Before
	public void startStandIn() throws Exception
	{
		// The unit addresses 1, 10 and 11 are the ones "net pingu" is expected to list.
		List<StandInUnit> units = Arrays.asList(
			new StandInUnit(1, "PCI", "2.3.00", 0x00100001L, true, null, null, 36.0),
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

	/** The project file (tag database) of project HOME; network 254 when an interface is given. */
	private static String[] projectFile(String interfaceAddress)
	{
		// With a null address the project has no network at all, for the tests that take their
		// networks from the networks file instead. Otherwise network 254 gets a cni interface at
		// the given address.
		String network = interfaceAddress == null ? "" : "<Network><TagName>Local</TagName><Address>254</Address>"
			+ "<NetworkNumber>254</NetworkNumber><Interface><InterfaceType>cni</InterfaceType>"
			+ "<InterfaceAddress>" + interfaceAddress + "</InterfaceAddress></Interface></Network>";
		// Element 2 holds the Project line; the tag-name test edits it by index to add an
		// application.
		return new String[] {
			"<?xml version=\"1.0\" encoding=\"utf-8\"?>",
			"<Installation><DBVersion>2.3</DBVersion><Version>1.0</Version><Modified>2026-01-01T00:00:00.000Z</Modified>",
			"<Project><TagName>HOME</TagName><Address>HOME</Address>" + network + "</Project>",
			"<InstallationDetail><Installer><Name>[unknown]</Name></Installer><HardwareLocation>[unknown]</HardwareLocation>"
				+ "<SystemLocation>[unknown]</SystemLocation><Hostname>[unknown]</Hostname><OSName>[unknown]</OSName>"
				+ "<OSVersion>[unknown]</OSVersion><HardwarePlatform>[unknown]</HardwarePlatform>"
				+ "<MaintenanceEmail>[unknown]</MaintenanceEmail></InstallationDetail></Installation>" };
	}

	/** Starts the server with the unit catalogue of the repository. */
	private static void start(CGateServer server) throws Exception
	{
		// Links the repository's unitspec directory, taken relative to the working directory, into
		// the server directory. createSymbolicLink throws if the link cannot be made.
		Files.createSymbolicLink(new File(server.dir, "unitspec").toPath(), new File("unitspec").getAbsoluteFile().toPath());
		server.start();
		// Waits up to 60 s for the start line and shows the server's output if it never comes.
		assertTrue(server.output(), server.await("C-Gate is running.", 60000));
	}

	/** Reads lines from a port until one holds the text; returns the lines read. */
	private static List<String> readUntil(CGateServer.Client client, String text) throws IOException
	{
		List<String> lines = new ArrayList<String>();
		String line;
		// Has no timeout of its own; a port that goes silent is ended by the test's timeout. End
		// of stream raises an AssertionError listing the lines read so far.
		while ((line = client.readLine()) != null)
		{
			lines.add(line);
			if (line.contains(text))
			{
				return lines;
			}
		}
		throw new AssertionError("no \"" + text + "\" in " + lines);
	}

	/**
	 * Matches by substring, so a line only needs to hold the text somewhere.
	 */
	private static boolean contains(List<String> lines, String text)
	{
		for (String l : lines)
		{
			if (l.contains(text))
			{
				return true;
			}
		}
		return false;
	}

	@Test(timeout = 120000)
	public void projectStartOpensTheCniNetworkAndTheWordsReportWhatTheInterfaceHolds() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			server.config("project.default=HOME");
			server.file("tag/HOME.xml", projectFile("127.0.0.1:" + port));
			start(server);
			try (CGateServer.Client changes = new CGateServer.Client(server.configChangePort);
				 CGateServer.Client events = new CGateServer.Client(server.eventPort);
				 CGateServer.Client c = new CGateServer.Client(server.commandPort))
			{
				// Discards the first line the command port sends, so later replies line up with
				// their commands.
				c.readLine();
				// the dimmer's group address table (255: slot unused); the sync reads it
				for (int slot = 0; slot < 8; slot++)
				{
					// Slots 0 and 1 get groups 1 and 2; slots 2 to 7 get 0xFF. This gives the
					// groups=1,2 and units=10 answers checked below.
					standIn.getUnit(10).write(0x50 + slot, slot < 2 ? 1 + slot : 0xFF);
				}
				assertEquals("200 OK.", c.last("project load HOME"));
				assertEquals("200 OK.", c.last("project start HOME"));
				String list = c.last("net list");
				// The State value is left open here because the sync may still be running; only
				// the interface state is fixed.
				assertTrue(list, list.startsWith("131 network=254 State=") && list.endsWith(" InterfaceState=running"));

				// The sync after the open finds the units; the config-change port tells of the
				// interface state, each new unit and the network's state.
				List<String> changed = readUntil(changes, "//HOME/254 #State=ok");
				assertTrue(changed.toString(), contains(changed, "//HOME/254 #InterfaceState=running #OID="));
				assertTrue(changed.toString(), contains(changed, "New Unit Detected ") && contains(changed, " Address=10 UnitType=DIMDN8 FirmwareVersion=4.3.00"));
				assertTrue(changed.toString(), contains(changed, " Address=11 UnitType=RELDN12 "));
				// Once the config-change port has reported State=ok, "net list" must show ok too.
				assertEquals("131 network=254 State=ok InterfaceState=running", c.last("net list"));

				assertEquals(Arrays.asList("302-Units=1, 10, 11", "200 OK."), c.command("net pingu 254"));
				assertEquals("300 //HOME/254/p/10: groups=1,2", c.last("get //HOME/254/p/10 groups"));
				assertEquals("300 //HOME/254/56/2: units=10", c.last("get //HOME/254/56/2 units"));

				List<String> tree = c.command("tree 254");
				assertEquals(tree.toString(), "320- Network name:254 type=cni address=127.0.0.1:" + port + " state=3", tree.get(0));
				assertTrue(tree.toString(), contains(tree, "320-  Unit count=3"));
				assertTrue(tree.toString(), contains(tree, "320-//HOME/254/p/10 ($a) type=DIMDN8 app=56($38),255($ff) state=3"));
				assertTrue(tree.toString(), contains(tree, "320-//HOME/254/p/11 ($b) type=RELDN12 app=56($38),255($ff) state=3"));
				assertTrue(tree.toString(), contains(tree, "320- Application 56 ($38) [lighting]"));
				assertEquals("320 -end-", tree.get(tree.size() - 1));

				// PROJECT_IDENTIFY opens the interface on a network of its own and counts the units
				// that answer
				String identify = c.last("net project_identify cni@127.0.0.1:" + port);
				assertTrue(identify, identify.startsWith("305 Project=") && identify.endsWith(" UnitCount=3"));

				List<String> xml = c.command("treexml 254");
				assertEquals("344 End XML Snippet", xml.get(xml.size() - 1));
				assertTrue(xml.toString(), contains(xml, "347-  <Type>RELDN12</Type>") && contains(xml, "347-  <Address>11</Address>"));
				assertTrue(xml.toString(), contains(xml, "347-  <Application>56, 255</Application>"));
				List<String> detail = c.command("treexmldetail 254");
				assertTrue(detail.toString(), contains(detail, "347-  <Type>DIMDN8</Type>") && contains(detail, "347-  <State>3</State>"));

				// getstatus lists the network first, then units 1, 10 and 11; only the last line
				// uses a space instead of "-".
				assertEquals(Arrays.asList("300-//HOME/254: state=ok", "300-//HOME/254/p/1: state=ok",
					"300-//HOME/254/p/10: state=ok", "300 //HOME/254/p/11: state=ok"), c.command("getstatus 254"));

				// GETSTATE reports as events; the event port has told of the open before (with the
				// network's OID from the tag database in place of "-").
				assertEquals("200 OK.", c.last("getstate 254"));
				List<String> state = readUntil(events, "//HOME/254/p/11 - state=ok");
				assertTrue(state.toString(), contains(state, " Network opened, interface cni at 127.0.0.1:" + port));
				assertTrue(state.toString(), contains(state, " state=ok interfaceState=running"));
			}
		}
	}

	@Test(timeout = 120000)
	public void networksFromTheNetworksFileAreOpenedSavedAndLoaded() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			// network.source=file makes the networks come from config/HOME-networks.txt rather
			// than the project file, which has none here.
			server.config("project.default=HOME", "network.source=file");
			server.file("tag/HOME.xml", projectFile(null));
			// A line starting with "#" is written first, alongside the one network line.
			server.file("config/HOME-networks.txt", "# networks of HOME", "254 cni 127.0.0.1:" + port);
			start(server);
			File networksFile = new File(server.dir, "config/HOME-networks.txt");
			try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
			{
				c.readLine();
				assertEquals("200 OK.", c.last("project load HOME"));
				assertEquals("200 OK.", c.last("project start HOME"));
				String listed = c.last("net list_all");
				assertTrue(listed, listed.startsWith("135 network=254 State=") && listed.endsWith(
					" InterfaceState=running InterfaceType=cni InterfaceAddress=127.0.0.1:" + port + " Project=HOME"));

				assertEquals("200 OK.", c.last("net save file"));
				// Read back as ISO-8859-1; the saved line must be tab-separated: number, type,
				// address.
				String text = new String(Files.readAllBytes(networksFile.toPath()), StandardCharsets.ISO_8859_1);
				assertTrue(text, text.contains("# Project:HOME"));
				assertTrue(text, text.contains("\n254\tcni\t127.0.0.1:" + port + "\t"));

				// A deleted network comes back from the file.
				assertEquals("200 OK.", c.last("project stop HOME"));
				// The project is stopped first, and only then is the network deleted.
				assertEquals("200 OK.", c.last("net delete 254"));
				assertEquals("132 no networks found", c.last("net list_all"));
				assertEquals("200 OK.", c.last("net load file"));
				assertTrue(c.last("net list_all").startsWith("135 network=254 "));

				// The database keeps it too, finds it at once and gives it back.
				assertEquals("200 OK.", c.last("net save db"));
				// The project file is read as UTF-8, the encoding its XML header names.
				String db = new String(Files.readAllBytes(new File(server.dir, "tag/HOME.xml").toPath()), StandardCharsets.UTF_8);
				assertTrue(db, db.contains("<Address>254</Address>") && db.contains("<InterfaceAddress>127.0.0.1:" + port + "</InterfaceAddress>"));
				List<String> got = c.command("dbget //HOME/254");
				assertTrue(got.toString(), got.contains("342-254/Address=254"));
				assertEquals("200 OK.", c.last("net load db"));
			}
		}
	}

	@Test(timeout = 120000)
	public void aNetworksFileLineWithInterfaceArgsLoadsWithTheNextLine() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			server.config("project.default=HOME", "network.source=file");
			server.file("tag/HOME.xml", projectFile(null));
			// The first line carries the extra words "password x"; both networks must still load.
			server.file("config/HOME-networks.txt", "254 cni 127.0.0.1:" + port + " password x", "253 cni 127.0.0.1:" + port);
			start(server);
			try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
			{
				c.readLine();
				// the args words stay with their line's network, so both lines load
				assertEquals("200 OK.", c.last("project load HOME"));
				List<String> listed = c.command("net list_all");
				// Exactly two lines, one per network.
				assertTrue(listed.toString(), listed.size() == 2 && contains(listed, "network=254 ") && contains(listed, "network=253 "));
			}
		}
	}

	@Test(timeout = 120000)
	public void netRenameChangesBridgeReferencesUnlessNofixrefs() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			server.config("project.default=HOME", "network.source=file");
			server.file("tag/HOME.xml", projectFile(null));
			// Network 253 is a bridge whose address 254/5 names network 254.
			server.file("config/HOME-networks.txt", "254 cni 127.0.0.1:" + port, "253 bridge 254/5");
			start(server);
			try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
			{
				c.readLine();
				assertEquals("200 OK.", c.last("project load HOME"));
				assertEquals("200 OK.", c.last("project use HOME"));
				assertEquals("200 OK.", c.last("net rename 254 200"));
				// The rename rewrote the bridge's address to 200/5.
				assertTrue(contains(c.command("net list_all"), "network=253 State=new InterfaceState=closed InterfaceType=bridge InterfaceAddress=200/5 "));
				// With nofixrefs the name goes back to 254, but the bridge keeps 200/5, as the
				// next check expects.
				assertEquals("200 OK.", c.last("net rename 200 254 nofixrefs"));
				List<String> listed = c.command("net list_all");
				assertTrue(listed.toString(), contains(listed, "network=254 ") && contains(listed, "InterfaceAddress=200/5 "));
			}
		}
	}

	/** Waits until the command's reply is the expected line; returns the last reply. */
	private static String await(CGateServer.Client c, String command, String expected) throws Exception
	{
		// Polls every 100 ms for up to 30 s. It returns the last reply even when that reply never
		// matched, so the caller's assertEquals shows what came back.
		String got = null;
		long end = System.currentTimeMillis() + 30000;
		while (!expected.equals(got = c.last(command)) && System.currentTimeMillis() < end)
		{
			Thread.sleep(100);
		}
		return got;
	}

	@Test(timeout = 120000)
	public void tagNamesStandForTheirObjectsAndNameThemInTheOutput() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			// tag-name-output=yes makes replies name objects by their tag names, such as Local and
			// Kitchen, instead of addresses.
			server.config("project.default=HOME", "tag-name-output=yes");
			String[] file = projectFile("127.0.0.1:" + port);
			// Inserts application 56 with group 2 tagged Kitchen right after the Interface element
			// of network 254.
			file[2] = file[2].replace("</Interface>", "</Interface><Application><TagName>Lighting</TagName><Address>56</Address>"
				+ "<Group><TagName>Kitchen</TagName><Address>2</Address></Group></Application>");
			server.file("tag/HOME.xml", file);
			start(server);
			try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
			{
				c.readLine();
				assertEquals("200 OK.", c.last("project load HOME"));
				assertEquals("200 OK.", c.last("project start HOME"));
				// Waits for the network to reach state ok before any group is switched.
				assertEquals("300 Local: state=ok", await(c, "get //HOME/254 state", "300 Local: state=ok"));
				// The "!Kitchen" name stands for group 56/2, which the reply names by address.
				assertEquals("200 OK: //HOME/254/56/2", c.last("on //HOME/!Kitchen"));
				assertEquals("300 Kitchen: level=255", await(c, "get //HOME/254/56/2 level", "300 Kitchen: level=255"));
				// a "!" name that the session's project lacks is looked for in every project
				assertEquals("200 OK.", c.last("project new Z"));
				assertEquals("200 OK.", c.last("project use Z"));
				assertEquals("300 Kitchen: level=255", c.last("get !Kitchen level"));
				// A tag name found in no project gives a 401 reply.
				assertTrue(c.last("get !Pantry level").startsWith("401 "));
			}
		}
	}

	@Test(timeout = 120000)
	public void aNetworkWhoseInterfaceCannotBeReachedReportsTheConnectError() throws Exception
	{
		// A port taken as having no listener, so the connect to it fails.
		int closed = CGateServer.freePort();
		try (CGateServer server = new CGateServer())
		{
			server.config("project.default=HOME");
			server.file("tag/HOME.xml", projectFile("127.0.0.1:" + closed));
			start(server);
			try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
			{
				c.readLine();
				assertEquals("200 OK.", c.last("project load HOME"));
				assertEquals("200 OK.", c.last("project start HOME"));
				// The failed connect at project start leaves the network in error with its
				// interface closed.
				assertEquals("131 network=254 State=error InterfaceState=closed", c.last("net list"));
				String open = c.last("net open 254");
				// Opening the network again reports the failed connect with a 408 reply.
				assertTrue(open, open.startsWith("408 Operation failed: //HOME/254: Connect to 127.0.0.1:" + closed + " failed: "));
				assertEquals("300 //HOME/254: state=error", c.last("getstatus 254"));
			}
		}
	}
}
