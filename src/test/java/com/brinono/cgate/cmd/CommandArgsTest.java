/*
 * Each test drives a plain Command, or an anonymous subclass of it, through one shared
 * CommandOutput that writes into the text buffer. Accepted arguments leave the buffer empty.
 * Refused ones are run through refused(), which flushes the reply, reads it and clears the buffer,
 * so every check sees only its own 400 line. The access test keeps its replies instead, so the two
 * runs read as one transcript.
 */
package com.brinono.cgate.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.StringTokenizer;

import org.junit.Test;

import unnamed.AccessLevel;
import unnamed.ClientSession;
import unnamed.CommandOutput;

/**
 * Command's argument helpers: what they accept, and the 400 reply and ArgException with
 * which they refuse the rest. Commands rest on these for every argument they read.
 */
public class CommandArgsTest
{
	/**
	 * JUnit 4 builds a new instance for each test method, so these three start empty in every
	 * test.
	 */
	private final Command command = new Command();
	private final StringWriter text = new StringWriter();
	private final CommandOutput out = new CommandOutput(text);

	/**
	 * Needed because the helpers throw the checked ArgException, which a Runnable lambda could not
	 * throw.
	 */
	private interface Call
	{
		void run() throws Command.ArgException;
	}

	/** Runs the call, which must refuse its argument; returns the reply. */
	private String refused(Call call)
	{
		try
		{
			call.run();
			// fail throws an AssertionError, which the catch below lets through, so an accepted
			// argument fails the test.
			fail("accepted");
		}
		catch (Command.ArgException e)
		{
		}
		// The 400 reply is only in the buffer after the flush.
		out.flushResponse();
		String reply = text.toString();
		// Clearing here keeps one refused call's reply out of the next one's.
		text.getBuffer().setLength(0);
		// trim drops the trailing line break, so the result compares with a bare reply line.
		return reply.trim();
	}

	@Test
	public void integersInEachBaseWithinTheirRange() throws Exception
	{
		// 0x1F = 16 + 15 = 31; the $ prefix gives the same 31, lower-case hex included.
		assertEquals(31, command.requireIntegerRange("0x1F", out, "level", 0, 255));
		assertEquals(31, command.requireIntegerRange("$1f", out, "level", 0, 255));
		assertEquals(5, command.requireIntegerRange("0b101", out, "level", 0, 255));
		// The upper bound is inclusive.
		assertEquals(255, command.requireIntegerRange("255", out, "level", 0, 255));
		// An optional value that is absent comes back as -1 without a range check.
		assertEquals(-1, command.parseIntegerRange(null, out, "level", 0, 255, false));
		assertEquals("", text.toString());

		// 256 is one above the maximum of 255.
		assertEquals("400 Syntax Error: Integer parameter is out of range : level",
			refused(() -> command.requireIntegerRange("256", out, "level", 0, 255)));
		assertEquals("400 Syntax Error: Invalid integer parameter : level",
			refused(() -> command.requireIntegerRange("0x1G", out, "level", 0, 255)));
		assertEquals("400 Syntax Error: Missing parameter : level",
			refused(() -> command.requireInteger(null, out, "level")));
		// Each comma-separated item is range-checked; one bad item refuses the whole list.
		assertEquals(Arrays.asList(1, 2, 255), command.parseIntegerList("1,2,255", out, "groups", 0, 255));
		assertEquals("400 Syntax Error: Integer parameter is out of range : groups",
			refused(() -> command.parseIntegerList("1,256", out, "groups", 0, 255)));
		assertEquals(1.5f, command.requireFloatRange("1.5", out, "time", 0f, 10f), 0f);
		assertEquals("400 Syntax Error: Float parameter is out of range : time",
			refused(() -> command.requireFloatRange("64", out, "time", 0f, 100f)));
	}

	@Test
	public void booleansKeywordsAndStrings() throws Exception
	{
		// Both long and short forms are accepted, in any case.
		for (String yes : new String[] { "y", "YES", "t", "true", "1" })
		{
			assertTrue(command.requireBoolean(yes, out, "flag"));
		}
		for (String no : new String[] { "n", "No", "f", "false", "0" })
		{
			assertFalse(command.requireBoolean(no, out, "flag"));
		}
		assertEquals("400 Syntax Error: Invalid boolean parameter : flag",
			refused(() -> command.requireBoolean("maybe", out, "flag")));

		// A keyword that does not match lets the caller try another, unless it is the last one.
		assertTrue(command.checkKeyword("FORCE", out, "option", "force", true));
		assertFalse(command.checkKeyword("other", out, "option", "force", false));
		assertEquals("400 Syntax Error: Invalid parameter : option",
			refused(() -> command.checkKeyword("other", out, "option", "force", true)));

		// The empty string is one character below the minimum of 1.
		assertEquals("400 Syntax Error: String parameter is too short : name",
			refused(() -> command.requireStringLength("", out, "name", 1, 4)));
		assertEquals("400 Syntax Error: String parameter is too long : name",
			refused(() -> command.requireStringLength("abcde", out, "name", 1, 4)));

		// The quotes are stripped and the double space inside them becomes one. With the final
		// true, the result reaches past the closing quote to c.
		assertEquals("a b c", command.getRequiredString(new StringTokenizer("\"a  b\"   c"), out, "text", true));
		assertEquals("400 Syntax Error: Missing parameter : text",
			refused(() -> command.getRequiredString(new StringTokenizer(""), out, "text", true)));
		// A quoted run stays one element with its inner space.
		assertEquals(Arrays.asList("a", "b c", "d"), command.readQuotedArgs(new StringTokenizer("a \"b c\" d")));
		assertEquals("400 Syntax Error: Too many parameters",
			refused(() -> command.checkNoExtraArgs(new StringTokenizer("extra"), out)));
	}

	@Test
	public void aCommandRunsOnlyForAUserOfItsLevel() throws Exception
	{
		// An array so that the anonymous class below can set the flag.
		final boolean[] ran = { false };
		Command admin = new Command()
		{
			@Override
			protected boolean execute(ClientSession user, StringTokenizer tokens, CommandOutput output)
			{
				ran[0] = true;
				reportSuccess(output);
				return false;
			}
		};
		admin.accessController = new AccessLevel(4);
		// Level 3 is below the required 4, so runCommand refuses before execute is reached.
		admin.runCommand(new ClientSession(3), new StringTokenizer(""), out);
		out.flushResponse();
		assertFalse(ran[0]);
		assertEquals("420 Access denied.\r\n", text.toString());
		admin.runCommand(new ClientSession(4), new StringTokenizer(""), out);
		out.flushResponse();
		assertTrue(ran[0]);
		// The buffer is not cleared between the runs, so the 200 reply follows the earlier 420.
		assertEquals("420 Access denied.\r\n200 OK.\r\n", text.toString());
	}
}
