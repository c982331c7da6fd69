package com.brinono.cgate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * A pseudo-terminal standing in for a serial line: socat makes it (linked at a path of our
 * choosing) and bridges it to a TCP port of 127.0.0.1, such as the interface stand-in's.
 */
public final class PseudoTerminal implements AutoCloseable
{
	public final String path;
	private final Process socat;

	public PseudoTerminal(File dir, String name, int tcpPort) throws IOException, InterruptedException
	{
		// Absolute, so the link and the stty call name the same file whatever directory they run
		// in.
		path = new File(dir, name).getAbsolutePath();
		// raw and echo=0 pass bytes unchanged and echo nothing back. Output is discarded so socat
		// never blocks on a full pipe.
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + path, "tcp:127.0.0.1:" + tcpPort)
			.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		long end = System.currentTimeMillis() + 10000;
		// socat makes the link only after it starts. It gets 10 s; if it exits or time runs out,
		// it is stopped and the constructor throws.
		while (!new File(path).exists())
		{
			if (!socat.isAlive() || System.currentTimeMillis() > end)
			{
				close();
				throw new IOException("socat made no pseudo-terminal at " + path);
			}
			Thread.sleep(20);
		}
	}

	/** The line settings of the terminal, as "stty -a" prints them. */
	public String settings() throws IOException, InterruptedException
	{
		Process stty = new ProcessBuilder("stty", "-F", path, "-a").redirectErrorStream(true).start();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		try (InputStream in = stty.getInputStream())
		{
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0)
			{
				text.write(buffer, 0, n);
			}
		}
		// The output is read to its end first, so stty cannot block on a full pipe. Its exit code
		// is not checked.
		stty.waitFor(10, TimeUnit.SECONDS);
		return text.toString(StandardCharsets.UTF_8.name());
	}

	@Override
	public void close() throws InterruptedException
	{
		socat.destroy();
		// A plain destroy first, and a forced one only if socat is still running after 10 s.
		if (!socat.waitFor(10, TimeUnit.SECONDS))
		{
			socat.destroyForcibly();
		}
	}
}
