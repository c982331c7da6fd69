package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinono.cgate.CGateServer;

import java.io.StringWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.junit.Test;

/**
 * What "port cniscan" makes of the answers to its two discovery queries. The scanner holds the
 * discovery ports of this host (30718, then 20050) while it waits, so the answers of interfaces
 * at 127.0.0.1 are sent to those ports meanwhile.
 */
public class CniScanCommandTest
{
	private static final InetAddress HOST = InetAddress.getLoopbackAddress();

	/** The answer of a CNI to the query on port 30718: 124 bytes, its TCP port little-endian at 24. */
	private static byte[] legacy(int length, int port)
	{
		byte[] b = new byte[length];
		// Port 1001 (0x03E9) goes in as E9 at 24 and 03 at 25.
		b[24] = (byte) port;
		b[25] = (byte) (port >> 8);
		return b;
	}

	/** The answer to the query on port 20050: 30 bytes, CB 81, type at 12, port big-endian at 17, state at 23. */
	private static byte[] cni2(int length, int type, int port, int state)
	{
		byte[] b = new byte[length];
		b[0] = (byte) 0xCB;
		b[1] = (byte) 0x81;
		b[12] = (byte) type;
		// Port 2001 (0x07D1) goes in as 07 at 17 and D1 at 18.
		b[17] = (byte) (port >> 8);
		b[18] = (byte) port;
		b[23] = (byte) state;
		return b;
	}

	/**
	 * Runs "port cniscan ARGS" while the answers are sent; returns the distinct reply lines
	 * without code separators. The callers first wait for the discovery ports to be free, as
	 * another build on this host may be scanning.
	 */
	private static TreeSet<String> scan(String args, List<byte[]> legacyAnswers, List<byte[]> cni2Answers) throws Exception
	{
		// A one-element array lets the lambda read the flag that the finally block sets.
		final boolean[] done = { false };
		Thread answers = new Thread(() -> {
			try (DatagramSocket socket = new DatagramSocket(0, HOST))
			{
				// The answers repeat every 100 ms until the scan ends. Only those arriving while
				// the scanner holds the discovery ports are read, and it binds them some time
				// after this thread starts.
				while (!done[0])
				{
					for (byte[] b : legacyAnswers)
					{
						socket.send(new DatagramPacket(b, b.length, HOST, 30718));
					}
					for (byte[] b : cni2Answers)
					{
						socket.send(new DatagramPacket(b, b.length, HOST, 20050));
					}
					Thread.sleep(100);
				}
			}
			catch (Exception e)
			{
				throw new AssertionError(e);
			}
		});
		answers.start();
		StringWriter text = new StringWriter();
		try
		{
			CommandOutput out = new CommandOutput(text);
			new CniScanCommand().runCommand(new ClientSession(9), new StringTokenizer(args), out);
			out.flushResponse();
		}
		finally
		{
			// Stop and join the sender even if the command throws, so its socket is closed before
			// the next scan.
			done[0] = true;
			answers.join();
		}
		TreeSet<String> lines = new TreeSet<String>();
		for (String line : text.toString().split("\r?\n"))
		{
			// This drops the separator after the code, so "129-ip..." and "129 ip..." both become
			// "129 ip...". The set keeps one of any repeated line.
			lines.add(line.substring(0, 3) + " " + line.substring(4));
		}
		return lines;
	}

	@Test(timeout = 150000)
	public void answersAreReadByTheirLayoutAndTheInterfacesProbed() throws Exception
	{
		try (ServerSocket listening = accepting())
		{
			int open = listening.getLocalPort();
			int closed;
			// The port is bound and closed again, so nothing listens on it when the scanner
			// probes.
			try (ServerSocket s = new ServerSocket(0, 1, HOST))
			{
				closed = s.getLocalPort();
			}
			CGateServer.awaitFreeUdpPorts(30718, 20050);
			// Not reported: the 123-byte legacy answer, types 2, 4 and 5, the 29-byte answer, and
			// answers with 80 instead of 81 at byte 1 or a nonzero byte at 10 or 26.
			TreeSet<String> lines = scan("127.0.0.1",
				Arrays.asList(legacy(124, open), legacy(124, closed), legacy(123, 1001)),
				Arrays.asList(cni2(30, 1, 2001, 0), cni2(30, 3, 2003, 1), cni2(30, 6, 2006, 2), cni2(30, 7, 2007, 0),
					cni2(30, 2, 2102, 0), cni2(30, 4, 2104, 0), cni2(30, 5, 2105, 0), cni2(29, 1, 2201, 0),
					badByte(cni2(30, 1, 2202, 0), 1, 0x80), badByte(cni2(30, 1, 2203, 0), 10, 1),
					badByte(cni2(30, 1, 2204, 0), 26, 1)));
			assertEquals(new TreeSet<String>(Arrays.asList(
				// the first query's answers: only those of 124 bytes, each probed by a connection
				"129 ip-address=127.0.0.1 status=available port=" + open,
				"129 ip-address=127.0.0.1 status=unknown port=" + closed,
				// the second's: a CNI, a WISER (active), a WISER2 (state unknown), a type not known
				"129 ip-address=127.0.0.1 status=available port=2001 type=",
				"129 ip-address=127.0.0.1 status=active port=2003 type=WISER",
				"129 ip-address=127.0.0.1 status=unknown port=2006 type=WISER2",
				"129 ip-address=127.0.0.1 status=available port=2007 type=unknown")), lines);
		}
	}

	@Test(timeout = 150000)
	public void fastScanDoesNotProbeAndNoAnswerIsReported() throws Exception
	{
		try (ServerSocket listening = accepting())
		{
			int open = listening.getLocalPort();
			CGateServer.awaitFreeUdpPorts(30718, 20050);
			// Without the probe, even the port that takes connections reports status unknown.
			assertEquals(new TreeSet<String>(Arrays.asList("129 ip-address=127.0.0.1 status=unknown port=" + open)),
				scan("fast 127.0.0.1", Arrays.asList(legacy(124, open)), new ArrayList<byte[]>()));
		}
		CGateServer.awaitFreeUdpPorts(30718, 20050);
		// With no answer at all, the reply is a single 130 line with nothing after the code.
		assertEquals(new TreeSet<String>(Arrays.asList("130 ")),
			scan("127.0.0.1", new ArrayList<byte[]>(), new ArrayList<byte[]>()));
	}

	@Test(timeout = 150000)
	public void aDiscoveryPortInUseFailsTheScan() throws Exception
	{
		CGateServer.awaitFreeUdpPorts(30718);
		// While 30718 is held here the scanner cannot use it, and the scan fails with 408.
		try (DatagramSocket held = new DatagramSocket(30718))
		{
			TreeSet<String> lines = scan("127.0.0.1", new ArrayList<byte[]>(), new ArrayList<byte[]>());
			assertEquals(1, lines.size());
			assertTrue(lines.toString(), lines.first().startsWith("408 Operation failed: scan failed: Can not send to network: "));
		}
	}

	/** A TCP port of 127.0.0.1 that takes connections (and drops them), as an interface's does. */
	private static ServerSocket accepting() throws Exception
	{
		final ServerSocket server = new ServerSocket(0, 50, HOST);
		Thread t = new Thread(() -> {
			while (!server.isClosed())
			{
				try
				{
					// Each connection is accepted and closed at once. Once the server is closed,
					// accept throws and the loop ends.
					server.accept().close();
				}
				catch (Exception e)
				{
					// closed
				}
			}
		});
		// It is a daemon thread, so a thread still blocked in accept cannot keep the JVM alive.
		t.setDaemon(true);
		t.start();
		return server;
	}

	private static byte[] badByte(byte[] b, int index, int value)
	{
		// Changes the array in place and returns it, so it can wrap a cni2 call.
		b[index] = (byte) value;
		return b;
	}
}
