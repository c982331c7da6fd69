/*
 * Runs the server as its own process through CGateServer, with a working directory and
 * configuration prepared for each test, then drives it over its command, event, load change and
 * secure ports and checks the replies, files and exit codes. The helpers pair with the tests:
 * started starts the server and blocks until it reports it is running, read turns a file into
 * text, awaitFile polls a file for text, and readUntil consumes socket lines up to a marker. Each
 * test closes its server through try-with-resources, so no process outlives the test that made it.
 */
package com.brinono.cgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;

/**
 * The administration words and the event logging, from the start: each test starts the
 * server as users do and speaks to it over its ports.
 */
public class AdminWordsTest
{
	/**
	 * Returns the same server it was given, so it can wrap server.config(...), which yields that
	 * server; the extra args go to start unchanged, as in the "-s" case below.
	 */
	private static CGateServer started(CGateServer server, String... args) throws Exception
	{
		server.start(args);
		// Waits up to 60 s for the running line; on failure the assertion message is the server's
		// output so far, which shows why start-up stopped.
		assertTrue(server.output(), server.await("C-Gate is running.", 60000));
		return server;
	}

	private static String read(File f) throws Exception
	{
		// ISO-8859-1 maps each byte to one char, so any bytes decode without error and the text
		// length equals the file size; a file not yet made reads as "", which lets pollers start
		// before it exists.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1) : "";
	}

	/** Waits until the file holds the text; false on timeout. */
	private static boolean awaitFile(File f, String text) throws Exception
	{
		// A 20 s deadline, with the whole file reread every 50 ms until the text appears.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end)
		{
			if (read(f).contains(text))
			{
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Reads lines until one holds the text; returns the lines read. */
	private static List<String> readUntil(BufferedReader in, String text) throws Exception
	{
		List<String> lines = new ArrayList<String>();
		String l;
		// A null line means the peer closed the stream; a socket read timeout surfaces as an
		// exception instead of reaching the AssertionError.
		while ((l = in.readLine()) != null)
		{
			lines.add(l);
			if (l.contains(text))
			{
				return lines;
			}
		}
		// The message lists every line read, so a failure shows what arrived in place of the
		// marker.
		throw new AssertionError("no line with " + text + " in " + lines);
	}

	@Test
	public void configSetIsShownByGetAndSavedToTheFile() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			started(server.config());
			try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
			{
				// Consumes the 201 greeting so that the replies read next belong to the commands
				// sent.
				c.readLine();
				assertEquals("303 event-millis=no", c.last("config get event-millis"));
				assertEquals("200 OK.", c.last("config set event-millis yes"));
				assertEquals("303 event-millis=yes", c.last("config get event-millis"));
				assertEquals("408 Operation failed: config parameter not found", c.last("config set no-such-key 1"));
				// SAVE names what to save: the global settings, a project's or all.
				assertEquals("400 Syntax Error.", c.last("config save"));
				assertEquals("200 OK.", c.last("config save global"));

				// With a project in use, a project key is set in the project; OBGET answers an unknown
				// key of a network.
				for (String line : new String[] { "project new P", "project use P", "dbcreatenet 254 Local cni 127.0.0.1:10001",
					"project save P", "project close P", "project load P", "project use P" })
				{
					// The pattern needs a space after the code, so a "200-" continuation line
					// would not pass; dbcreatenet answers 301, the other words 200.
					assertTrue(line, c.last(line).matches("(200|301) .*"));
				}
				// With project P in use, the key is set in the project, which is why obget on
				// project reads back 3.
				assertEquals("200 OK.", c.last("config set network.retries 3"));
				assertEquals("303 network.retries=3", c.last("config get network.retries"));
				assertEquals("303 network.retries=3", c.last("config obget project network.retries"));
				assertEquals("408 Operation failed: config parameter not found", c.last("config obget //P/254 nosuchkey"));
			}
			// Read after the client has closed; a leading "\n" in each check proves the key stands
			// at the start of a line and not as the tail of another.
			String file = read(new File(server.dir, "config/C-GateConfig.txt"));
			assertTrue(file, file.contains("\nevent-millis=yes"));
			assertTrue(file, file.contains("\ncommand-port=" + server.commandPort));
			// The ".0" file appears beside the configuration after the save; only its existence is
			// checked.
			assertTrue(new File(server.dir, "config/C-GateConfig.txt.0").exists());
		}
	}

	@Test
	public void configInfoOfAGlobalKeyWithAProjectInUseGivesTheGlobalValue() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			started(server.config());
			try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
			{
				c.readLine();
				// A key the project does not hold is described with its global value.
				assertTrue(c.last("project new P").matches("(200|301) .*"));
				assertTrue(c.last("project use P").matches("(200|301) .*"));
				List<String> info = c.command("config info command-port");
				assertEquals(info.toString(), "304-parameter=command-port", info.get(0));
				assertEquals(info.toString(), "304-value=" + server.commandPort, info.get(1));
			}
		}
	}

	@Test
	public void aFileUploadedIsListedDownloadedWithTheSameBytesAndDeleted() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			// The directory named by file.base must exist before start; sub is made by the mkdir
			// word below.
			new File(server.dir, "files").mkdirs();
			started(server.config("file.base=files"));
			// é takes two bytes in UTF-8, so data is 26 bytes for 25 chars, and the size checked
			// in the dir listing is the byte count.
			byte[] data = "first line\nsecond line \u00e9\n".getBytes(StandardCharsets.UTF_8);
			// BigInteger(1, …) keeps the digest non-negative and %032x pads it to 32 hex digits,
			// so a digest starting with a zero byte still matches.
			String md5 = String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
			try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
			{
				c.readLine();
				assertEquals("200 OK.", c.last("file mkdir sub"));
				// The body follows as lines up to the END terminator; the server's reply comes
				// only after END.
				c.send("file upload sub/a.txt <<END");
				c.send(Base64.getEncoder().encodeToString(data));
				assertEquals("200 OK.", c.last("END"));
				assertTrue(Arrays.equals(data, Files.readAllBytes(new File(server.dir, "files/sub/a.txt").toPath())));

				List<String> dir = c.command("file dir sub");
				// Exactly two lines: the 304- directory header with files=1 and one 305 entry for
				// a.txt.
				assertEquals(dir.toString(), 2, dir.size());
				assertTrue(dir.toString(), dir.get(0).startsWith("304-directory=") && dir.get(0).endsWith(" files=1"));
				assertTrue(dir.toString(), dir.get(1).startsWith("305 name=\"a.txt\" size=" + data.length + " "));

				assertEquals("302 File=sub/a.txt MD5Hash=" + md5, c.last("file md5 sub/a.txt"));

				List<String> download = c.command("file download sub/a.txt");
				assertEquals("345-Start file download for file: sub/a.txt", download.get(0));
				assertEquals("346 End file download", download.get(download.size() - 1));
				StringBuilder b64 = new StringBuilder();
				// The sublist drops the 345- header and the 346 trailer; each middle line loses
				// its four-char "347-" prefix before the chunks are joined.
				for (String l : download.subList(1, download.size() - 1))
				{
					assertTrue(l, l.startsWith("347-"));
					b64.append(l.substring(4));
				}
				// The MIME decoder skips characters outside the Base64 alphabet, so line-break
				// characters left in the chunks do not make decoding fail.
				assertTrue(Arrays.equals(data, Base64.getMimeDecoder().decode(b64.toString())));

				// Names outside file.base are refused.
				assertTrue(c.last("file download ../config/C-GateConfig.txt").startsWith("408 "));

				assertEquals("200 OK.", c.last("file delete sub/a.txt"));
				// The last line of the listing now reports no files.
				assertTrue(c.last("file dir sub").endsWith(" files=0"));
				assertFalse(new File(server.dir, "files/sub/a.txt").exists());
			}
		}
	}

	@Test
	public void anAccessRuleAddedAndSavedDecidesNewConnectionsAndAUserLineLogsIn() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			started(server.config());
			// The first connections, all at once, find the access file written once and none of
			// them is refused.
			final List<String> greetings = java.util.Collections.synchronizedList(new ArrayList<String>());
			List<Thread> threads = new ArrayList<Thread>();
			// All sixteen threads block on the latch and are released together by the countDown
			// below, so their connections reach the server at nearly the same moment.
			final java.util.concurrent.CountDownLatch go = new java.util.concurrent.CountDownLatch(1);
			for (int i = 0; i < 16; i++)
			{
				// Even i uses the command port and odd i the load change port: eight of each.
				final int port = i % 2 == 0 ? server.commandPort : server.loadChangePort;
				threads.add(new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							// An interrupted wait is ignored and the thread connects anyway.
							go.await();
						}
						catch (InterruptedException e)
						{
						}
						try (CGateServer.Client c = new CGateServer.Client(port))
						{
							if (port == server.commandPort)
							{
								greetings.add(c.readLine());
							}
							else
							{
								// The load change port says nothing; a refused client reads the end.
								c.socket.setSoTimeout(1000);
								// The load change port sends nothing, so a 1 s read timeout means
								// the connection is still open; end of stream means it was refused
								// and gives "closed".
								try
								{
									greetings.add(c.readLine() == null ? "closed" : "line");
								}
								catch (java.net.SocketTimeoutException e)
								{
									greetings.add("open");
								}
							}
						}
						catch (Exception e)
						{
							// The exception text is recorded so the assertion below prints it with
							// the other results.
							greetings.add(e.toString());
						}
					}
				});
			}
			for (Thread t : threads)
			{
				t.start();
			}
			go.countDown();
			for (Thread t : threads)
			{
				t.join();
			}
			for (String g : greetings)
			{
				// Only a 201 greeting or "open" passes; "closed", "line" and any exception text
				// fail the test.
				assertTrue(greetings.toString(), g.startsWith("201 Service ready: ") || g.equals("open"));
			}
			// Each normal path adds one entry, so 16 shows every thread finished with a result.
			assertEquals(16, greetings.size());
			try (CGateServer.Client admin = new CGateServer.Client(server.commandPort))
			{
				admin.readLine();
				// A change of level keeps the session's name.
				assertEquals("211 Access level set to: Program", admin.last("logout"));
				assertTrue(admin.last("session_id").matches("300 sessionID=cmd[0-9]+"));
				// The file written at the first use grants the loopback interfaces Program.
				List<String> list = admin.command("access list");
				assertEquals("135-line=1 entry=interface 0:0:0:0:0:0:0:1 Program", list.get(0));
				assertEquals("135 line=3 entry=interface 127.0.0.1 Program", list.get(2));

				assertEquals("200 OK.", admin.last("access add user bob secret Operate"));
				assertEquals("200 OK.", admin.last("access add remote 127.0.0.1 Connect"));
				// An address that can't be resolved (an open bracket fails without a lookup) is not added.
				assertEquals("408 Operation failed: Add failed: Can not resolve address '[x'.", admin.last("access add remote [x Operate"));
				for (int i = 0; i < 3; i++)
				{
					assertEquals("200 OK.", admin.last("access delete 1"));
				}
				// Only two lines remain, so 9 is out of range.
				assertEquals("408 Operation failed: Invalid line number", admin.last("access delete 9"));
				assertEquals("200 OK.", admin.last("access save"));
				String file = read(new File(server.dir, "config/access.txt"));
				// The saved file keeps the entries in order, each ending in a newline, with
				// neither the interface lines nor the refused address.
				assertTrue(file, file.contains("\nuser bob secret Operate\nremote 127.0.0.1 Connect\n"));
				assertFalse(file, file.contains("interface") || file.contains("[x"));

				try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
				{
					assertTrue(c.readLine().startsWith("201 "));
					assertEquals("210 Access level: Connect", c.last("login"));
					// Listing the access rules needs more than Connect.
					assertEquals("420 Access denied.", c.last("access list"));
					assertEquals("422 Username and Password do not match.", c.last("login bob wrong"));
					assertEquals("211 Access level set to: Operate", c.last("login bob secret"));
					assertEquals("210 Access level: Operate", c.last("login"));
					// logout goes back to the level the connection was given
					assertEquals("211 Access level set to: Connect", c.last("logout"));
					assertEquals("210 Access level: Connect", c.last("login"));
					// Logging in again before tagging the session shows the login works after a
					// logout.
					assertEquals("211 Access level set to: Operate", c.last("login bob secret"));
					assertTrue(c.last("session_id").matches("300 sessionID=cmd[0-9]+"));
					assertEquals("200 OK.", c.last("session_id tag mine"));
				}

				// Without the remote entry nothing grants the connection a level.
				assertEquals("200 OK.", admin.last("access delete 2"));
				try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
				{
					// A refused connection gets one 421 line and then the stream ends, hence the
					// null.
					assertEquals("421 Connection refused.", c.readLine());
					assertNull(c.readLine());
				}

				// LOAD reads the saved file back.
				assertEquals("200 OK.", admin.last("access load"));
				try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
				{
					assertTrue(c.readLine().startsWith("201 "));
				}
			}
		}
	}

	@Test
	public void aMacroRunsItsWordsAndStopsAtAFailingOne() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			// The comment and the blank line produce no macro command lines in the expected
			// output; only noop and get run.
			server.file("mymacros/two", "# two words", "noop", "", "get cgate ServerMode");
			server.file("mymacros/bad", "noop", "nosuchword", "noop");
			// macro-path names the directory run looks in for macro files.
			started(server.config("macro-path=mymacros"));
			try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
			{
				c.readLine();
				assertEquals(Arrays.asList(
					"110-Starting macro file: two",
					"112-Macro command: noop",
					"200-OK.",
					"112-Macro command: get cgate ServerMode",
					"300-cgate: ServerMode=no",
					"111-Ending macro file: two",
					"200 OK."), c.command("run two"));
				// quiet leaves out the per-command lines, leaving only the final reply.
				assertEquals(Arrays.asList("200 OK."), c.command("run two quiet"));
				assertEquals(Arrays.asList(
					"110-Starting macro file: bad",
					"112-Macro command: noop",
					"200-OK.",
					"112-Macro command: nosuchword",
					"400-Syntax Error.",
					"410 Macro command error at: line number 2 (command: nosuchword response: null)"), c.command("run bad"));
				assertEquals("413 Macro file not found: nosuch", c.last("run nosuch"));
				// A path leaving the macro directory is answered the same way as an unknown macro.
				assertEquals("413 Macro file not found: ../config/C-GateConfig.txt", c.last("run ../config/C-GateConfig.txt"));
			}
		}
	}

	@Test
	public void helpShowsTheTopicOfTheHelpFile() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			new File(server.dir, "help").mkdirs();
			// The help file is copied from the test's own working directory into the server's
			// before start.
			Files.copy(new File("help/cmds.txt").toPath(), new File(server.dir, "help/cmds.txt").toPath());
			started(server.config());
			try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
			{
				c.readLine();
				// Each topic line is a 101- continuation; the last one uses "101 " to end the
				// reply.
				assertEquals(Arrays.asList(
					"101-Help: on",
					"101-Help: syntax: ON <object-id> [FORCE]",
					"101-Help: Sends an on message to the object.",
					"101-Help: <object-id> must resolve to a CBus Group.",
					"101 Help: FORCE issues the message regardless of network state."), c.command("help on"));
				List<String> topics = c.command("help *");
				assertTrue(topics.toString(), topics.contains("101-Help: shutdown"));
				// An unknown word is answered with a syntax error.
				assertEquals("400 Syntax Error: No help found.", c.last("help /external nosuchword"));
			}
		}
	}

	@Test
	public void shutdownOrRestartWithConfirmStopsTheProcess() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			started(server.config());
			try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
			{
				c.readLine();
				// confirm with no critical operation pending is a syntax error.
				assertEquals("400 Syntax Error.", c.last("confirm"));
				assertEquals("600 Critical operation. Type CONFIRM to continue.", c.last("shutdown"));
				// Any other word in between cancels it.
				assertEquals("200 OK.", c.last("noop"));
				assertEquals("400 Syntax Error.", c.last("confirm"));
				assertEquals("600 Critical operation. Type CONFIRM to continue.", c.last("shutdown"));
				// confirm directly after shutdown, with nothing in between, goes through.
				assertEquals("206 Shutdown confirmed.", c.last("confirm"));
			}
			// waitFor gives the process's exit code, 0 after a shutdown.
			assertEquals(0, server.waitFor(60));
		}
		try (CGateServer server = new CGateServer())
		{
			// In server mode (-s) the server warns first; RESTART exits with 126.
			started(server.config(), "-s");
			try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
			{
				c.readLine();
				assertEquals("300 cgate: ServerMode=yes", c.last("get cgate ServerMode"));
				assertEquals(Arrays.asList(
					"602-WARNING - C-Gate is running in server mode.  Shutdown is not recommended.",
					"600 Critical operation. Type CONFIRM to continue."), c.command("restart"));
				assertEquals("205 Restart confirmed.", c.last("confirm"));
			}
			// A confirmed restart ends the process with 126, which tells it apart from a shutdown.
			assertEquals(126, server.waitFor(60));
		}
	}

	@Test
	public void eventsReachTheEventFileAndTheOldEventFileSplitsAtItsSize() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			// The test classpath's logback-test.xml puts the event file at target/test-logs.
			started(server.config());
			try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
			{
				c.readLine();
				assertEquals("200 OK.", c.last("broadcast_event marker into-the-event-file"));
			}
			File log = new File(server.dir, "target/test-logs/event.log");
			// " 703 cmd" marks the broadcast event from a command session; waiting for it lets the
			// checks below read a file that already holds the start-up lines.
			assertTrue(read(log), awaitFile(log, " 703 cmd"));
			String text = read(log);
			assertTrue(text, text.contains("broadcast_event marker into-the-event-file"));
			assertTrue(text, text.contains(" 800 cgate - C-Gate started."));
			// The start-up dump of the configuration includes the port this test was given.
			assertTrue(text, text.contains(" 300 sys dump config: command-port=" + server.commandPort));
		}
		try (CGateServer server = new CGateServer())
		{
			// Parts of at most 2000 bytes, three of them, named from ev.txt.
			started(server.config("use-event-file=old", "event-filename=ev.txt", "event-file.split=yes",
				"event-file.split-size=2000", "event-file.split-count=3"));
			assertTrue(server.output().contains("Logging to file: ev.txt"));
			// A line longer than the split size, then a marker after it.
			StringBuilder longText = new StringBuilder("long-line ");
			// Starting from 10 chars and adding 10 at a time, the line stops at exactly 3000
			// chars, longer than the 2000-byte split size.
			while (longText.length() < 3000)
			{
				longText.append("0123456789");
			}
			try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
			{
				c.readLine();
				assertEquals("200 OK.", c.last("broadcast_event " + longText));
				assertEquals("200 OK.", c.last("broadcast_event marker after-the-long-line"));
			}
			// The parts take their index before the extension: ev1.txt to ev3.txt.
			File[] parts = { new File(server.dir, "ev1.txt"), new File(server.dir, "ev2.txt"), new File(server.dir, "ev3.txt") };
			long end = System.currentTimeMillis() + 20000;
			String all = "";
			// Polls all three parts for up to 20 s, since the marker may land in any of them.
			while (!all.contains("marker after-the-long-line") && System.currentTimeMillis() < end)
			{
				Thread.sleep(50);
				all = read(parts[0]) + read(parts[1]) + read(parts[2]);
			}
			assertTrue(all.contains("marker after-the-long-line"));
			// The start-up dump alone fills more than three parts, so the writer has gone round them.
			// A part holds whole lines: the long line stands whole in one part, with its line end,
			// and no part begins with the end of a line of the part before.
			boolean whole = false;
			for (File f : parts)
			{
				String part = read(f);
				// Each part is non-empty and starts with neither CR nor LF, which would be the
				// tail of a line split across parts.
				assertTrue(f.getName(), part.length() > 0 && !part.startsWith("\n") && !part.startsWith("\r"));
				// The long line must appear whole, followed by the platform line separator, in at
				// least one part.
				whole |= part.contains(longText + System.lineSeparator());
			}
			assertTrue(whole);
			// split-count 3 means no fourth part; the event.log of the first run's setup is not
			// made once the old event file is used.
			assertFalse(new File(server.dir, "ev4.txt").exists());
			assertFalse(new File(server.dir, "target/test-logs/event.log").exists());
		}
	}

	@Test
	public void theEventPrinterTheHeartbeatAndEventsSentToASocket() throws Exception
	{
		// Backlog 1 on a loopback port chosen by the system; the server connects to it as its
		// event sink.
		try (ServerSocket listener = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
			 CGateServer server = new CGateServer())
		{
			listener.setSoTimeout(60000);
			// event-mode=socket: the server connects to event-host:event-port and sends its events
			// there (the later event-port line wins); no event server is started.
			server.config("event-mode=socket", "event-host=127.0.0.1", "event-port=" + listener.getLocalPort(),
				"event-printer=printer.txt", "heartbeat-time=1");
			// started is not used here; the running line is awaited after the server's connection
			// is accepted.
			server.start();
			try (Socket s = listener.accept())
			{
				s.setSoTimeout(20000);
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				assertTrue(server.output(), server.await("C-Gate is running.", 60000));
				// Two heartbeats, a second apart.
				readUntil(in, " 700 cgate - Heartbeat.");
				// The second call needs a later heartbeat, about one second after the first with
				// heartbeat-time=1.
				readUntil(in, " 700 cgate - Heartbeat.");
			}
			File printer = new File(server.dir, "printer.txt");
			// The printer file gets the same events, the start-up line included.
			assertTrue(read(printer), awaitFile(printer, " 700 cgate - Heartbeat."));
			assertTrue(read(printer), read(printer).contains(" 800 cgate - C-Gate started."));
		}
	}

	@Test
	public void eachSessionGetsTheEventsOfItsLevelAndBroadcastEventReachesThePorts() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			started(server.config("use-load-change-port=yes"));
			// The event and load change listeners connect before any broadcast, so both broadcasts
			// reach them.
			try (CGateServer.Client events = new CGateServer.Client(server.eventPort);
				 CGateServer.Client loadChange = new CGateServer.Client(server.loadChangePort);
				 CGateServer.Client c = new CGateServer.Client(server.commandPort))
			{
				c.readLine();
				// "e0s0c0" is a new session's default with events off.
				assertEquals("306 e0s0c0", c.last("event"));
				// x is not a valid mode letter, so the mode string is refused.
				assertEquals("408 Operation failed: Bad mode string", c.last("event x5"));
				// broadcast_event is a level 3 event: a session at level 2 does not get it, one at
				// level 5 does (with the #e# mark of system events).
				assertEquals("200 OK.", c.last("event e2"));
				assertEquals("306 e2s0c0", c.last("event"));
				assertTrue(c.last("broadcast_event cls first").startsWith("200 "));
				assertEquals("200 OK.", c.last("event e5"));
				c.send("broadcast_event cls second");
				// The reply and the event come in either order.
				List<String> lines = new ArrayList<String>();
				// Reads until both the 200 reply and the second broadcast have arrived, in
				// whichever order; a null line means the session closed.
				while (!lines.contains("200 OK.") || !String.join("\n", lines).contains("cls second"))
				{
					String l = c.readLine();
					assertTrue(lines.toString(), l != null);
					lines.add(l);
				}
				for (String l : lines)
				{
					assertFalse(lines.toString(), l.contains("broadcast_event cls first"));
				}
				boolean second = false;
				for (String l : lines)
				{
					// #e#, then the timestamp digits and dashes, the 703 code and the session name
					// before the text.
					second |= l.matches("#e# [0-9-]+ 703 cmd[0-9]+ - broadcast_event cls second");
				}
				assertTrue(lines.toString(), second);
				assertEquals("200 OK.", c.last("event off"));
				assertEquals("306 e0s0c0", c.last("event"));

				// The event port gets both; the load change port gets the broadcast text.
				readUntil(events.in, "703 cmd");
				assertTrue(readUntil(events.in, "broadcast_event").get(0).contains("broadcast_event cls second"));
				// The load change port receives the bare broadcast text, first then second.
				assertEquals("broadcast_event cls first", loadChange.readLine());
				assertEquals("broadcast_event cls second", loadChange.readLine());
			}
		}
	}

	@Test
	public void theSecureCommandPortServesWithAKeystoreMadeByKeytool() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			// The secure.* keystore settings are obsolete ones, kept at their defaults: the key is
			// key/cis.ks under the working directory with the password CHANGE_ME, and clients must
			// present a certificate the keystore trusts. The port is secure.port-base + 0.
			new File(server.dir, "key").mkdirs();
			File keystore = new File(server.dir, "key/cis.ks");
			// keytool from the running JDK makes a PKCS12 keystore with one self-signed RSA key
			// valid for two days, both passwords CHANGE_ME.
			Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "cgate", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
				"-dname", "CN=localhost", "-storetype", "PKCS12", "-keystore", keystore.getPath(),
				"-storepass", "CHANGE_ME", "-keypass", "CHANGE_ME").redirectErrorStream(true).start();
			// Draining keytool's output keeps it from blocking on a full pipe before waitFor.
			keytool.getInputStream().readAllBytes();
			assertEquals(0, keytool.waitFor());
			// The secure port is port-base plus 0, so a free port is picked before start and
			// passed as the base.
			int base = CGateServer.freePort();
			started(server.config("secure.port-base=" + base));

			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream(keystore))
			{
				ks.load(in, "CHANGE_ME".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "CHANGE_ME".toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// The same keystore gives the client its key and its trust, so it presents the
			// certificate the server trusts and accepts the server's self-signed one.
			tmf.init(ks);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			try (SSLSocket s = (SSLSocket) ssl.getSocketFactory().createSocket("127.0.0.1", base))
			{
				s.setSoTimeout(20000);
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8));
				assertTrue(in.readLine().startsWith("201 Service ready: "));
				// The line end is written as CRLF explicitly rather than the platform separator
				// println would use.
				out.print("noop\r\n");
				out.flush();
				assertEquals("200 OK.", in.readLine());
			}
			// The server's output must not report a failure to open the secure interface.
			assertFalse(server.output(), server.output().contains("Can't open secure command interface server"));
		}
	}
}
