/*
 * Checks the server's start end to end: each test launches the real main class through CGateServer
 * in a temporary directory with free ports, then checks its exit code, its captured output, files
 * in its working directory or replies on its sockets. Client.last and Client.command send a line
 * and read until a line whose fourth character is a space after a digit, so assertions see either
 * the final reply line or the whole reply. Tests share no state; every server and its directory go
 * away when its try block closes.
 */
package com.brinono.cgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The start through the real classes: the server is started as users start it, on free
 * ports, and spoken to over its command and event ports.
 */
public class CGateStartTest
{
	@Test
	public void startsServesTheCommandAndEventPortsAndTheWords() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			// The change ports are switched off here, so only the command and event ports are
			// opened.
			server.config("use-load-change-port=no", "use-config-change-port=no");
			server.start();
			// The captured output is the assertion message, so a start that never reaches the
			// running line shows what the server printed.
			assertTrue(server.output(), server.await("C-Gate is running.", 60000));
			assertTrue(server.output().startsWith("Northwind C-Gate(TM) "));

			// The event client connects before the command client, so the event for that command
			// connection can reach it.
			try (CGateServer.Client events = new CGateServer.Client(server.eventPort);
				 CGateServer.Client c = new CGateServer.Client(server.commandPort))
			{
				String greeting = c.readLine();
				assertTrue(greeting, greeting.startsWith("201 Service ready: "));
				assertTrue(greeting, greeting.contains(" Version: "));

				assertEquals("200 OK.", c.last("noop"));
				assertEquals("400 Syntax Error.", c.last("nosuchword"));
				// The reply repeats the bracketed id; command strips "[7] " before looking for the
				// code, so the loop still stops on "200 OK.".
				assertEquals("[7] 200 OK.", c.last("[7] noop"));

				// Help answers with more than one line; only the first line's 101 code is checked.
				List<String> help = c.command("help");
				assertTrue(help.toString(), help.get(0).startsWith("101"));

				List<String> apiver = c.command("apiver");
				assertTrue(apiver.toString(), apiver.get(0).startsWith("138"));

				assertTrue(c.last("oid").startsWith("301 OID="));
				assertTrue(c.last("session_id").startsWith("300 sessionID="));
				assertTrue(c.last("event").startsWith("306 "));
				assertTrue(c.last("login").startsWith("210 "));
				assertTrue(c.last("logout").startsWith("211 "));
				assertTrue(c.last("lock cgate").startsWith("225 "));
				assertTrue(c.last("unlock cgate").startsWith("226 "));

				String version = c.last("get cgate Version");
				assertTrue(version, version.startsWith("300 ") && version.contains("Version=v"));
				String threads = c.last("get cgate Threads");
				// The pattern needs a thread count of at least one with no leading zero, such as
				// "Threads=12".
				assertTrue(threads, threads.matches("300 .*Threads=[1-9][0-9]*"));
				String memory = c.last("get cgate MemoryUsed");
				assertTrue(memory, memory.matches("300 .*MemoryUsed=[0-9]+"));

				// The event port gets the events of the server, such as the opening of a command
				// connection.
				new CGateServer.Client(server.commandPort).close();
				String event;
				boolean seen = false;
				// Each readLine waits at most the client's 20 s socket timeout, so a missing event
				// ends in a SocketTimeoutException; a closed stream ends the loop with seen still
				// false.
				while (!seen && (event = events.readLine()) != null)
				{
					seen = event.contains("opened command interface");
				}
				assertTrue(seen);

				assertEquals("204 Closing connection.", c.last("quit"));
				// After quit the server closes the socket, so the next read hits end of stream.
				assertNull(c.readLine());
			}

			// The console (the server's standard input) takes the same words.
			server.console("oid");
			// The reply to a console word comes on standard output, which start merges with
			// standard error into the buffer that await searches.
			assertTrue(server.output(), server.await("301 OID=", 20000));
		}
	}

	@Test
	public void helpOptionPrintsUsageAndExitsWithOne() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			server.start("-h");
			assertEquals(1, server.waitFor(60));
			assertTrue(server.output(), server.output().contains("java -jar [JAVA_OPTIONS] CGate.jar [OPTIONS]"));
			// Besides exit code 1, the test expects -h to leave no cgate.lock in the working
			// directory.
			assertTrue(!new File(server.dir, "cgate.lock").exists());
		}
	}

	@Test
	public void theChangePortsServeOnlyWhenTheirSettingsSaySo() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			server.config("use-load-change-port=yes", "use-config-change-port=yes");
			server.start();
			assertTrue(server.output(), server.await("C-Gate is running.", 60000));
			// The event file (target/test-logs, as the test classpath's logback-test.xml says) gets
			// every event, the opening of these interfaces too.
			new CGateServer.Client(server.loadChangePort).close();
			new CGateServer.Client(server.configChangePort).close();
			File log = new File(server.dir, "target/test-logs/event.log");
			String text = "";
			// The log is re-read in full every 50 ms for up to 20 s, because events reach the file
			// some time after the connections open.
			long end = System.currentTimeMillis() + 20000;
			while (!(text.contains("opened load change interface") && text.contains("opened config change interface"))
				&& System.currentTimeMillis() < end)
			{
				Thread.sleep(50);
				// The path is relative to server.dir because the server process runs there; until
				// the file exists the text stays empty.
				text = log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.ISO_8859_1) : "";
			}
			assertTrue(text, text.contains("Host:/127.0.0.1 opened load change interface from port: "));
			assertTrue(text, text.contains("Host:/127.0.0.1 opened config change interface from port: "));
		}
		try (CGateServer server = new CGateServer())
		{
			server.config("use-load-change-port=no", "use-config-change-port=no");
			server.start();
			assertTrue(server.output(), server.await("C-Gate is running.", 60000));
			for (int port : new int[] { server.loadChangePort, server.configChangePort })
			{
				try
				{
					// A successful connect throws AssertionError, which is not a ConnectException,
					// so it escapes the catch and fails the test.
					new CGateServer.Client(port).close();
					throw new AssertionError("port " + port + " is served");
				}
				catch (java.net.ConnectException e)
				{
				}
			}
		}
	}

	@Test
	public void patchVersionOptionPrintsTheVersionOfThePatchSetFile() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			// -pv reads patchset.file (patchset.zip in the working directory) before any config.
			Files.copy(new File("patchset.zip").toPath(), new File(server.dir, "patchset.zip").toPath());
			String version;
			try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile("patchset.zip"))
			{
				// The version is taken from the patchset.zip in the test's own working directory,
				// the one copied above.
				String info = new String(zip.getInputStream(zip.getEntry("patchinfo.xml")).readAllBytes(), StandardCharsets.UTF_8);
				// (?s) lets .* run across lines, so the whole document is replaced by the trimmed
				// text between the Version tags.
				version = info.replaceAll("(?s).*<Version>\\s*(.*?)\\s*</Version>.*", "$1");
			}
			server.start("-pv");
			assertEquals(0, server.waitFor(60));
			// The version must be the last line printed.
			assertTrue(server.output(), server.output().endsWith("\n" + version + "\n"));
			assertTrue(!new File(server.dir, "cgate.lock").exists());
		}
		try (CGateServer server = new CGateServer())
		{
			server.start("-pv");
			assertEquals(1, server.waitFor(60));
			// Without patchset.zip in its directory, -pv prints this error and exits with 1.
			assertTrue(server.output(), server.output().contains("Unable to read the patch set: "));
		}
	}

	@Test
	public void twoConfigFilesAreRefused() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			server.start("a.txt", "b.txt");
			assertEquals(1, server.waitFor(60));
		}
		try (CGateServer server = new CGateServer())
		{
			// Two files are refused whether both are positional or one follows -c.
			server.start("-c", "a.txt", "b.txt");
			assertEquals(1, server.waitFor(60));
		}
	}

	@Test
	public void missingConfigFileIsWrittenAndAGivenOneIsRead() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			// A named file that does not exist is created under config/ with the settings in force.
			server.config();
			// The rename leaves no C-GateConfig.txt, so other.txt, named with -c and absent, is
			// written fresh under config/.
			new File(server.dir, "config/C-GateConfig.txt").renameTo(new File(server.dir, "config/mine.txt"));
			server.start("-c", "other.txt");
			assertTrue(server.output(), server.await("Created new configuration file: other.txt", 60000));
			File written = new File(server.dir, "config/other.txt");
			assertTrue(written.exists());
			String text = new String(Files.readAllBytes(written.toPath()), StandardCharsets.ISO_8859_1);
			assertTrue(text, text.contains("command-port="));
		}
		try (CGateServer server = new CGateServer())
		{
			// A positional file is read: its command port is the one that serves.
			server.config();
			new File(server.dir, "config/C-GateConfig.txt").renameTo(new File(server.dir, "config/mine.txt"));
			// mine.txt is now the only file holding commandPort, so a greeting on that port shows
			// the positional file was read.
			server.start("mine.txt");
			assertTrue(server.output(), server.await("C-Gate is running.", 60000));
			try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
			{
				assertTrue(c.readLine().startsWith("201 "));
			}
		}
	}

	@Test
	public void anUnknownKeyIsReportedAndTheOtherSettingsApply() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			server.config("no-such-key=1");
			server.start();
			assertTrue(server.output(), server.await("C-Gate is running.", 60000));
			// The bad key is reported, yet the ports in the same file still apply, as the greeting
			// below shows.
			assertTrue(server.output(), server.output().contains("Error in configuration file: Invalid key : no-such-key"));
			try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
			{
				assertTrue(c.readLine().startsWith("201 "));
			}
		}
	}

	@Test
	public void aConnectionThatAccessControlDeniesIsRefused() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			server.config();
			// Only a user entry: no interface or remote entry grants a level to the socket.
			server.file("config/access.txt", "user someone secret Operate");
			server.start();
			assertTrue(server.output(), server.await("C-Gate is running.", 60000));
			try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
			{
				// The server answers 421 and then closes the connection, so the next read returns
				// null.
				assertEquals("421 Connection refused.", c.readLine());
				assertNull(c.readLine());
			}
		}
	}

	@Test
	public void aHostNameThatDoesNotResolveLeavesTheOtherAllowedHostsServed() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			// A name that does not resolve, listed before the client's address, does not stop the port.
			server.config("accept-connections-from=nosuchhost.invalid 127.0.0.1");
			server.start();
			assertTrue(server.output(), server.await("C-Gate is running.", 60000));
			try (CGateServer.Client c = new CGateServer.Client(server.commandPort))
			{
				assertTrue(c.readLine().startsWith("201 "));
			}
		}
	}

	@Test
	public void theOldEventFileWithANameWithoutADotStarts() throws Exception
	{
		try (CGateServer server = new CGateServer())
		{
			// The old event file takes a file name with no extension.
			server.config("use-event-file=old", "event-filename=events");
			server.start();
			assertTrue(server.output(), server.await("C-Gate is running.", 60000));
			assertTrue(server.output(), server.output().contains("Logging to file: events"));
		}
	}

	@Test
	public void aSecondInstanceInTheSameDirectoryExitsWithTwo() throws Exception
	{
		try (CGateServer first = new CGateServer())
		{
			first.config();
			first.start();
			assertTrue(first.output(), first.await("C-Gate is running.", 60000));
			// The second process gets no config and starts in the first one's directory while the
			// first still runs.
			Process second = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), CGate.class.getName())
				.directory(first.dir).redirectErrorStream(true).start();
			// waitFor gives false if the process has not exited within 60 s, which fails the test
			// before exitValue is read.
			assertTrue(second.waitFor(60, java.util.concurrent.TimeUnit.SECONDS));
			assertEquals(2, second.exitValue());
			assertNotNull(first);
		}
	}
}
