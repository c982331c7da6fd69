package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * How a session reads its lines: comments and blank lines, command ids, editing characters, the
 * case of the word, unknown words and the end of the session.
 */
public class SessionLineTest
{
	private static List<String> run(String... lines) throws Exception
	{
		StringBuilder in = new StringBuilder();
		for (String l : lines)
		{
			// Every line ends with CRLF, as a client sends it.
			in.append(l).append("\r\n");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// No event mode, so only the replies are written.
		Session session = new Session(new ByteArrayInputStream(in.toString().getBytes(StandardCharsets.UTF_8)), out, null, true);
		session.start();
		long end = System.currentTimeMillis() + 20000;
		// Waits until the 204 closing reply appears, or 20 s pass.
		while (System.currentTimeMillis() < end && !out.toString("UTF-8").contains("204 "))
		{
			Thread.sleep(20);
		}
		List<String> reply = new ArrayList<String>(Arrays.asList(out.toString("UTF-8").split("\r\n")));
		// split already drops trailing empty strings. This removes only the first remaining empty
		// one.
		reply.remove("");
		return reply;
	}

	@Test
	public void wordsCommentsIdsAndQuit() throws Exception
	{
		// Blank and comment lines get no reply. Word case is ignored, a trailing comment is
		// dropped, and an id is echoed before the reply. The backspace in "noopx\b" removes the
		// 'x', so it runs noop.
		List<String> reply = run(
			"noop",
			"",
			"# a comment",
			"// another comment",
			"NOOP # trailing comment",
			"[42] noop",
			"nosuchword",
			"noopx\b",
			"quit");
		assertEquals(Arrays.asList(
			"200 OK.",
			"200 OK.",
			"[42] 200 OK.",
			"400 Syntax Error.",
			"200 OK.",
			"204 Closing connection."), reply);
	}

	@Test
	public void aLoneCommandIdIsASyntaxError() throws Exception
	{
		// An id with no word after it gets 400, and the session still reaches quit.
		List<String> reply = run("[7]", "quit");
		assertEquals("400 Syntax Error.", reply.get(0));
		assertTrue(reply.get(reply.size() - 1).startsWith("204 "));
	}

	@Test
	public void aLoneHighPriorityMarkIsASyntaxError() throws Exception
	{
		// A line of only '*' gets a syntax error and the session reads on.
		assertEquals(Arrays.asList("400 Syntax Error.", "204 Closing connection."), run("*", "quit"));
	}
}
