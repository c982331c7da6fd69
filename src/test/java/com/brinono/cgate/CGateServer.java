package com.brinono.cgate;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the server as users do (its main class in a JVM of its own) in a temporary working
 * directory that holds config/, and speaks its line protocol.
 */
public final class CGateServer implements AutoCloseable
{
	public final File dir;
	public final int commandPort;
	public final int eventPort;
	public final int loadChangePort;
	public final int configChangePort;
	private Process process;
	private final StringBuffer output = new StringBuffer();
	/** Options for the server's JVM (such as -Dname=value), given before the main class. */
	public final List<String> jvmOptions = new ArrayList<String>();

	public CGateServer() throws IOException
	{
		// Each server gets its own temporary directory, removed again on close.
		dir = Files.createTempDirectory("cgate").toFile();
		new File(dir, "config").mkdirs();
		commandPort = freePort();
		eventPort = freePort();
		loadChangePort = freePort();
		configChangePort = freePort();
	}

	public static int freePort() throws IOException
	{
		// The system picks a free port. It is closed before returning so the server can bind it.
		try (ServerSocket s = new ServerSocket(0))
		{
			return s.getLocalPort();
		}
	}

	/**
	 * Waits (up to a minute) until no socket holds the UDP ports, for code that binds fixed ports
	 * such as the CNI scanner's; another build on the same host may be using them.
	 */
	public static void awaitFreeUdpPorts(int... ports) throws InterruptedException
	{
		// One deadline covers all the ports together.
		long end = System.currentTimeMillis() + 60000;
		for (int port : ports)
		{
			while (true)
			{
				// A successful bind means the port is free. The socket closes at once.
				try (java.net.DatagramSocket s = new java.net.DatagramSocket(port))
				{
					break;
				}
				catch (java.net.SocketException e)
				{
					if (System.currentTimeMillis() > end)
					{
						throw new AssertionError("UDP port " + port + " stays in use", e);
					}
					Thread.sleep(200);
				}
			}
		}
	}

	/** Writes config/C-GateConfig.txt with the ports and the extra lines. */
	public CGateServer config(String... lines) throws IOException
	{
		List<String> all = new ArrayList<String>();
		// The ports come first, and the extra lines after them. The event socket test relies on a
		// later line for the same key taking effect.
		all.add("command-port=" + commandPort);
		all.add("event-port=" + eventPort);
		all.add("load-change-port=" + loadChangePort);
		all.add("config-change-port=" + configChangePort);
		for (String l : lines)
		{
			all.add(l);
		}
		Files.write(new File(dir, "config/C-GateConfig.txt").toPath(), all, StandardCharsets.ISO_8859_1);
		return this;
	}

	public CGateServer file(String name, String... lines) throws IOException
	{
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), java.util.Arrays.asList(lines), StandardCharsets.ISO_8859_1);
		return this;
	}

	/** Starts the server with the arguments; returns its process. */
	public Process start(String... args) throws IOException
	{
		List<String> cmd = new ArrayList<String>();
		// The same Java binary and classpath as the tests.
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		cmd.addAll(jvmOptions);
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(CGate.class.getName());
		for (String a : args)
		{
			cmd.add(a);
		}
		// Runs in dir with standard error merged into the output.
		process = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		final BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		Thread t = new Thread("cgate-output")
		{
			@Override
			public void run()
			{
				try
				{
					String line;
					while ((line = r.readLine()) != null)
					{
						synchronized (output)
						{
							output.append(line).append('\n');
							// Wakes any await so it can look for its text again.
							output.notifyAll();
						}
					}
				}
				catch (IOException e)
				{
				}
			}
		};
		// Daemon, so the reader never keeps the test JVM alive.
		t.setDaemon(true);
		t.start();
		return process;
	}

	/** Waits until the server's output holds the text; false on timeout. */
	public boolean await(String text, long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		synchronized (output)
		{
			while (output.indexOf(text) < 0)
			{
				// The wait time is recomputed after each wake, so spurious wakeups do not stretch
				// the timeout.
				long left = end - System.currentTimeMillis();
				if (left <= 0)
				{
					return false;
				}
				output.wait(left);
			}
			return true;
		}
	}

	/** Types a line on the server's console (its standard input). */
	public void console(String line) throws IOException
	{
		process.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
		process.getOutputStream().flush();
	}

	public String output()
	{
		return output.toString();
	}

	public int waitFor(long seconds) throws InterruptedException
	{
		if (!process.waitFor(seconds, TimeUnit.SECONDS))
		{
			throw new AssertionError("server did not exit; output:\n" + output());
		}
		return process.exitValue();
	}

	@Override
	public void close() throws Exception
	{
		if (process != null && process.isAlive())
		{
			process.destroy();
			// Asks the process to stop, then kills it after 10 seconds.
			if (!process.waitFor(10, TimeUnit.SECONDS))
			{
				process.destroyForcibly();
			}
		}
		// the working directory goes with the server (links in it are removed, not followed)
		try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(dir.toPath()))
		{
			// Reverse order deletes children before their directories.
			walk.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	/** A client of one of the server's ports. */
	public static final class Client implements AutoCloseable
	{
		public final Socket socket;
		public final BufferedReader in;
		public final Writer out;

		public Client(int port) throws IOException
		{
			socket = new Socket("127.0.0.1", port);
			// A read blocks at most 20 seconds, then throws.
			socket.setSoTimeout(20000);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
		}

		public String readLine() throws IOException
		{
			return in.readLine();
		}

		public void send(String line) throws IOException
		{
			out.write(line + "\r\n");
			out.flush();
		}

		/** Sends a line and reads the reply up to its final line (a code followed by a space). */
		public List<String> command(String line) throws IOException
		{
			send(line);
			List<String> reply = new ArrayList<String>();
			String l;
			while ((l = in.readLine()) != null)
			{
				reply.add(l);
				// A reply to a command with an id has the id in front: "[7] 200 OK."
				String code = l.startsWith("[") && l.indexOf("] ") > 0 ? l.substring(l.indexOf("] ") + 2) : l;
				// A final line has a digit first and a space at index 3, as in "200 OK.";
				// "200-OK." continues the reply. If the stream ends first, the lines read so far
				// are returned.
				if (code.length() > 3 && code.charAt(3) == ' ' && Character.isDigit(code.charAt(0)))
				{
					break;
				}
			}
			return reply;
		}

		/** The final line of the reply to a command. */
		public String last(String line) throws IOException
		{
			List<String> reply = command(line);
			// Null when the connection ended before any reply line.
			return reply.isEmpty() ? null : reply.get(reply.size() - 1);
		}

		@Override
		public void close() throws IOException
		{
			socket.close();
		}
	}
}
