package com.brinono.cgate.cbus.port;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinono.cgate.CGateServer;
import com.brinono.cgate.PseudoTerminal;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.InterfaceStandIn;
import standin.StandInUnit;

/**
 * From the start: the server runs as users run it, told of two pseudo-terminals that
 * socat bridges to the interface stand-in (-Dserial.ports, as the README says). The project SER,
 * made with the db words, has network 254 on a serial interface on the first; the second is left
 * for topology explore.
 */
public class PortAndTopologyStartTest
{
	private static InterfaceStandIn standIn;
	private static int standInPort;
	private static File ttyDir;
	private static PseudoTerminal serialLine;
	private static PseudoTerminal exploreLine;
	private static ServerSocket silence;
	private static PseudoTerminal silentLine;
	private static CGateServer server;
	private static CGateServer.Client client;

	@BeforeClass
	public static void start() throws Exception
	{
		standIn = new InterfaceStandIn(0, Arrays.asList(
			new StandInUnit(1, "PCI", "2.3.00", 0x00A51001L, true, null, null, 36.0),
			new StandInUnit(10, "DIMDN8", "4.3.00", 0x0010000AL, false, null, new int[] { 1, 2, 3 }, 36.0)));
		standInPort = standIn.start();
		ttyDir = Files.createTempDirectory("tty").toFile();
		serialLine = new PseudoTerminal(ttyDir, "ttyCB0", standInPort);
		exploreLine = new PseudoTerminal(ttyDir, "ttyCB1", standInPort);
		// a line with no interface behind it: its far end takes what is sent and never answers
		silence = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		silentLine = new PseudoTerminal(ttyDir, "ttyCB2", silence.getLocalPort());

		server = new CGateServer();
		// The three paths go as one comma-separated -D option on the server's JVM; the server
		// starts after this, so the list must be complete here.
		server.jvmOptions.add("-Dserial.ports=" + serialLine.path + "," + exploreLine.path + "," + silentLine.path);
		server.config("use-load-change-port=no", "use-config-change-port=no");
		// The server's working directory gets the repository's unit specifications under unitspec
		// through a link made before start.
		Files.createSymbolicLink(new File(server.dir, "unitspec").toPath(), new File("unitspec").getAbsoluteFile().toPath());
		server.start();
		assertTrue(server.output(), server.await("C-Gate is running.", 60000));
		client = new CGateServer.Client(server.commandPort);
		// Consumes the greeting line so it isn't read in place of the first command's reply.
		client.readLine();
		// Order matters: the project must exist and be in use before dbcreatenet, the application
		// and group go into the database before net load, and project start comes last.
		// Application 56 is the 0x38 the tests use.
		for (String line : new String[] { "project new SER", "project use SER",
			"dbcreatenet 254 Local serial " + serialLine.path, "dbaddsafe 254 Application 56 Lighting",
			"dbaddsafe 254/56 Group 1 Kitchen", "net load db SER", "project start SER" })
		{
			String reply = client.last(line);
			// Each step may answer 200 or 301; anything else fails setup with the command and its
			// reply.
			assertTrue(line + ": " + reply, reply.startsWith("200 ") || reply.startsWith("301 "));
		}
	}

	@AfterClass
	public static void stop() throws Exception
	{
		// Each field is null-checked because @AfterClass runs even when start failed partway,
		// before later objects were made.
		if (client != null)
		{
			client.close();
		}
		if (server != null)
		{
			server.close();
		}
		for (PseudoTerminal line : new PseudoTerminal[] { serialLine, exploreLine, silentLine })
		{
			if (line != null)
			{
				line.close();
			}
		}
		if (silence != null)
		{
			silence.close();
		}
		if (standIn != null)
		{
			standIn.stop();
		}
	}

	@Test(timeout = 60000)
	public void portListListsTheSerialPortsTheLibrarySees() throws Exception
	{
		List<String> list = client.command("port list");
		// Every port jSerialComm finds must appear with some status; the status itself is not
		// compared.
		for (com.fazecast.jSerialComm.SerialPort p : com.fazecast.jSerialComm.SerialPort.getCommPorts())
		{
			assertTrue(list.toString(), String.join("\n", list).contains("port=" + p.getSystemPortPath() + " status="));
		}
		// Nothing holds the explore line at setup, so it must be available. Either a continuation
		// line (125-) or the final line (125 ) is accepted, because its place in the list is not
		// fixed.
		assertTrue(list.toString(), list.contains("125 port=" + exploreLine.path + " status=available")
			|| list.contains("125-port=" + exploreLine.path + " status=available"));
		// The serial line is network 254's port, so only its presence is checked.
		assertTrue(list.toString(), String.join("\n", list).contains("port=" + serialLine.path + " status="));
	}

	@Test(timeout = 60000)
	public void portIplistListsThisMachinesAddresses() throws Exception
	{
		// Loopback addresses are left out and display names are trimmed, to match the server's
		// lines.
		List<String> expected = new ArrayList<String>();
		for (NetworkInterface i : Collections.list(NetworkInterface.getNetworkInterfaces()))
		{
			for (InetAddress a : Collections.list(i.getInetAddresses()))
			{
				if (!a.isLoopbackAddress())
				{
					expected.add("address=" + a.getHostAddress() + " interface=" + i.getDisplayName().trim());
				}
			}
		}
		List<String> got = new ArrayList<String>();
		for (String line : client.command("port iplist"))
		{
			// Drops the three-digit reply code and the dash or space after it, leaving the
			// address=... interface=... part.
			got.add(line.substring(4));
		}
		// With no non-loopback address, the whole reply is the single line "no interfaces found".
		if (expected.isEmpty())
		{
			assertEquals(Arrays.asList("no interfaces found"), got);
		}
		else
		{
			// Both lists are sorted because the order of interfaces and addresses is not compared.
			Collections.sort(expected);
			Collections.sort(got);
			assertEquals(expected, got);
		}
	}

	@Test(timeout = 120000)
	public void aSerialNetworkOpensAndSwitchesGroupsThroughTheLine() throws Exception
	{
		// the network opens on the line and its sync brings it to "ok", when groups take commands
		String state = "";
		// Polls net list_all every 200 ms for up to 60 s until the line shows State=ok. The exact
		// assertion then also checks the interface state, type, path and project.
		long end = System.currentTimeMillis() + 60000;
		while (!state.contains(" State=ok ") && System.currentTimeMillis() < end)
		{
			state = client.last("net list_all");
			Thread.sleep(200);
		}
		assertEquals("135 network=254 State=ok InterfaceState=running InterfaceType=serial InterfaceAddress="
			+ serialLine.path + " Project=SER", state);

		assertEquals("200 OK: //SER/254/56/1", client.last("on //SER/254/56/1"));
		waitForLevel(0x38, 1, 255);
		assertEquals("300 //SER/254/56/1: level=255", awaitGet("//SER/254/56/1", 255));
		assertEquals("200 OK: //SER/254/56/1", client.last("off //SER/254/56/1"));
		waitForLevel(0x38, 1, 0);
		assertEquals("300 //SER/254/56/1: level=0", awaitGet("//SER/254/56/1", 0));

		// a level set on the network comes in through the line
		standIn.setLevel(0x38, 2, 128, 10);
		assertEquals("300 //SER/254/56/2: level=128", awaitGet("//SER/254/56/2", 128));
	}

	/** The reply to "get ADDRESS level" once it gives the level, or the last one after 10 s. */
	private static String awaitGet(String address, int level) throws Exception
	{
		// Reads once before the loop so a level that is already right returns at once. It then
		// polls every 100 ms and, on timeout, returns the last reply so the caller's assertEquals
		// shows what came back.
		String reply = client.last("get " + address + " level");
		long end = System.currentTimeMillis() + 10000;
		while (!reply.endsWith(" level=" + level) && System.currentTimeMillis() < end)
		{
			Thread.sleep(100);
			reply = client.last("get " + address + " level");
		}
		return reply;
	}

	@Test(timeout = 120000)
	public void topologyExploreFindsTheNetworkAndTheSecondPathToIt() throws Exception
	{
		// Both specs reach the same InterfaceStandIn, one over the explore line and one over CNI
		// on standInPort, so one network is found twice.
		List<String> reply = client.command("topology explore serial@" + exploreLine.path + " cni@127.0.0.1:" + standInPort);
		// both paths lead to one network: the first to answer finds it, the other is its alternative
		String found = null;
		String alternative = null;
		for (String line : reply)
		{
			if (line.startsWith("323-Network Found "))
			{
				found = line;
			}
			else if (line.startsWith("322-Alternative Path Found "))
			{
				alternative = line;
			}
		}
		assertTrue(reply.toString(), found != null && alternative != null);
		// The network name is the word at index 2 after splitting on spaces, following
		// "323-Network" and "Found".
		String net = found.split(" ")[2];
		// Whichever path answered first is reported as found and the other as the alternative, so
		// both orders are accepted.
		boolean serialFirst = found.endsWith(" " + exploreLine.path);
		assertEquals(reply.toString(), "323-Network Found " + net + " " + (serialFirst ? exploreLine.path : "127.0.0.1:" + standInPort), found);
		assertEquals(reply.toString(), "322-Alternative Path Found " + net + " " + (serialFirst ? "127.0.0.1:" + standInPort : exploreLine.path), alternative);
		// 00A51001 is the PCI's serial 0x00A51001L from setup, written as eight hex digits.
		assertTrue(reply.toString(), reply.contains("321-Network Serial " + net + " 00A51001"));
		assertEquals("324 Bridges Found " + net + " 0", reply.get(reply.size() - 1));
	}

	@Test(timeout = 60000)
	public void topologyExploreReportsWhatItCannotExplore() throws Exception
	{
		// Each malformed spec gets a 470 or 471 line naming it, then a closing 472. A well-formed
		// serial path that doesn't exist gives only the bare 472.
		assertEquals("408 Operation failed: No interfaces to explore", client.last("topology explore"));
		assertEquals(Arrays.asList("470-Bad interface specification for NET0 serial",
			"472 Can not open network: NET0 null (bad interface specification)"), client.command("topology explore serial"));
		assertEquals(Arrays.asList("470-Bad interface specification for NET0 cni@127.0.0.1:1;a=b;c",
			"472 Can not open network: NET0 127.0.0.1:1 (bad interface specification)"), client.command("topology explore cni@127.0.0.1:1;a=b;c"));
		assertEquals(Arrays.asList("471-Can not create networkNET0 bogus@x",
			"472 Can not open network: NET0 x (Can not create network)"), client.command("topology explore bogus@x"));
		assertEquals("472 Can not open network: NET0", client.last("topology explore serial@" + new File(ttyDir, "nosuchport").getPath()));
	}

	@Test(timeout = 120000)
	public void cniscanFindsTheStandInOnATestHostOfItsOwn() throws Exception
	{
		// The scanner sends from the discovery ports to the same ports of the address, so here the
		// stand-in answers on a test host of its own: a network namespace made for this run, joined
		// to this host by a veth pair on a 10.77.x.y/30 that no interface here uses. It needs root
		// and iproute2; without them the test is skipped.
		java.security.SecureRandom random = new java.security.SecureRandom();
		// A random 24-bit id in six hex digits names the namespace and both veth ends, e.g. 0a1b2c
		// gives cni0a1b2ch. This keeps runs apart and keeps names within Linux's 15-character
		// interface limit.
		String id = String.format("%06x", random.nextInt(0x1000000));
		String ns = "cgate-cniscan-" + id;
		String hostSide = "cni" + id + "h";
		String nsSide = "cni" + id + "n";
		String prefix;
		int base;
		boolean inUse;
		do
		{
			prefix = "10.77." + random.nextInt(256) + ".";
			// base is a multiple of 4 from 0 to 252, the start of a /30 block. The host and the
			// namespace take base+1 and base+2, e.g. base 8 gives .9 and .10.
			base = random.nextInt(64) * 4;
			inUse = false;
			for (NetworkInterface i : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				for (InetAddress a : Collections.list(i.getInetAddresses()))
				{
					String address = a.getHostAddress();
					// A local address lies in the block when it has the same prefix and its last
					// octet divided by 4 equals base/4, e.g. 10/4 = 2 = 8/4; a hit draws a new
					// block.
					inUse |= address.startsWith(prefix) && Integer.parseInt(address.substring(prefix.length())) / 4 == base / 4;
				}
			}
		}
		while (inUse);
		String hostAddress = prefix + (base + 1);
		String nsAddress = prefix + (base + 2);

		// Skips the test when the namespace can't be added; the try isn't reached then, so there
		// is nothing to clean up.
		Assume.assumeTrue("no ip netns here (iproute2 and root needed)", ip("netns", "add", ns) == 0);
		Process standInProcess = null;
		try
		{
			for (String[] step : new String[][] {
				{ "link", "add", hostSide, "type", "veth", "peer", "name", nsSide, "netns", ns },
				{ "addr", "add", hostAddress + "/30", "dev", hostSide },
				{ "link", "set", hostSide, "up" },
				{ "-n", ns, "addr", "add", nsAddress + "/30", "dev", nsSide },
				{ "-n", ns, "link", "set", nsSide, "up" },
				{ "-n", ns, "link", "set", "lo", "up" } })
			{
				// A failing step skips the test, and the finally still removes the link and the
				// namespace.
				Assume.assumeTrue("ip " + String.join(" ", step) + " failed", ip(step) == 0);
			}
			standInProcess = new ProcessBuilder("ip", "netns", "exec", ns,
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				InterfaceStandIn.class.getName(), "--port", "10001", "--discovery", "20050", "--discovery-legacy", "30718",
				"--no-stdin").redirectErrorStream(true).start();
			java.io.BufferedReader out = new java.io.BufferedReader(new java.io.InputStreamReader(standInProcess.getInputStream()));
			StringBuilder said = new StringBuilder();
			String line = "";
			// Reads the merged output until the legacy discovery line appears. If the process ends
			// first, readLine gives null and the assertion shows everything it printed.
			while (!line.startsWith("legacy discovery on UDP port "))
			{
				line = out.readLine();
				assertTrue("the stand-in stopped: " + said, line != null);
				said.append(line).append('\n');
			}

			// Called with both discovery ports before the scan, since the scanner sends from those
			// ports on this host.
			CGateServer.awaitFreeUdpPorts(30718, 20050);
			List<String> scan;
			try (java.net.Socket session = new java.net.Socket(nsAddress, 10001))
			{
				scan = client.command("port cniscan " + nsAddress);
			}
			// the legacy answer is tried over TCP; the other tells whether a client is connected
			assertEquals(Arrays.asList("129-ip-address=" + nsAddress + " status=available port=10001",
				"129 ip-address=" + nsAddress + " status=active port=10001 type="), scan);
			// Without a session the non-legacy answer is available, and in fast mode the legacy
			// answer shows unknown.
			assertEquals(Arrays.asList("129-ip-address=" + nsAddress + " status=unknown port=10001",
				"129 ip-address=" + nsAddress + " status=available port=10001 type="), client.command("port cniscan " + nsAddress + " fast"));
		}
		finally
		{
			if (standInProcess != null)
			{
				standInProcess.destroyForcibly().waitFor(10, java.util.concurrent.TimeUnit.SECONDS);
			}
			// Deleting one end of a veth pair also removes its peer; the namespace goes last.
			ip("link", "del", hostSide);
			ip("netns", "del", ns);
		}
	}

	/** Runs ip with the arguments and returns its exit code; -1 when it can't be run. */
	private static int ip(String... args) throws InterruptedException
	{
		// Output is discarded so a full pipe can't stall the process. A run past 30 s is killed
		// and gives -1, as does an IOException when ip can't be started, which makes callers'
		// Assume skip the test.
		List<String> command = new ArrayList<String>();
		command.add("ip");
		command.addAll(Arrays.asList(args));
		try
		{
			Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (!p.waitFor(30, java.util.concurrent.TimeUnit.SECONDS))
			{
				p.destroyForcibly();
				return -1;
			}
			return p.exitValue();
		}
		catch (java.io.IOException e)
		{
			return -1;
		}
	}

	@Test(timeout = 60000)
	public void portProbeTellsAMissingPortASilentLineAndAnInterfaceApart() throws Exception
	{
		String missing = new File(ttyDir, "nosuchport").getPath();
		// A missing path fails before any probe (408), the silent line opens but gets no reply
		// (432), and the explore line reaches the PCI and reports its serial (230).
		assertEquals("408 Operation failed: Port not found: " + missing, client.last("port probe serial " + missing));
		assertEquals("432 Probe failed: No C-Bus network detected: No interface response",
			client.last("port probe serial " + silentLine.path));
		assertEquals("230 Probe succeeded: C-Bus network detected (PCIserial=00A51001)", client.last("port probe pci " + exploreLine.path));
	}

	private static void waitForLevel(int app, int group, int level) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while (standIn.getLevel(app, group) != level && System.currentTimeMillis() < end)
		{
			Thread.sleep(20);
		}
		assertEquals(level, standIn.getLevel(app, group));
	}
}
