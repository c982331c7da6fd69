package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

/**
 * The reply lines of a command: every line but the last is a continuation ("200-"), the
 * last is final ("200 "), and each code has its text.
 */
public class CommandOutputTest
{
	@Test
	public void everyLineButTheLastIsAContinuation() throws Exception
	{
		StringWriter text = new StringWriter();
		CommandOutput out = new CommandOutput(text);
		out.queueResponse(110, "m");
		out.queueResponse(303, "a=b");
		// A child hands its lines to the parent, so they join the parent's reply.
		CommandOutput child = new CommandOutput(out);
		// The tab and the CR LF each become spaces: "it\tfailed\r\n" is written as "it failed  ".
		child.queueResponse(408, "it\tfailed\r\n");
		out.queueResponse(200, null);
		// The 200 line is held back, since a later line could still follow it; the lines before it
		// are written as continuations.
		assertEquals("110-Starting macro file: m\r\n303-a=b\r\n408-Operation failed: it failed  \r\n", text.toString());
		out.flushResponse();
		assertEquals("110-Starting macro file: m\r\n303-a=b\r\n408-Operation failed: it failed  \r\n200 OK.\r\n", text.toString());
		// Nothing is left to flush.
		out.flushResponse();
		child.flushResponse();
		// Four lines: the second flush of either output writes nothing.
		assertEquals(4, text.toString().split("\r\n").length);
	}

	@Test
	public void aPendingLineSentEarlyIsAContinuationAndTheCaptureFollowsIt() throws Exception
	{
		StringWriter text = new StringWriter();
		CommandOutput out = new CommandOutput(text);
		ComponentRegistry source = new ComponentRegistry();
		source.setOwner("cgate", null, false);
		out.queueResponse(300, source, "Version=1");
		// The held line is written now as a continuation, so the flush after it has no final line
		// to add.
		out.sendPending();
		out.flushResponse();
		assertEquals("300-cgate: Version=1\r\n", text.toString());

		out.queueResponse(345, "start");
		PrintWriter capture = new PrintWriter(out.getCaptureWriter());
		capture.println("one");
		capture.print("two");
		capture.flush();
		out.flushCapture();
		out.queueResponse(346, "end");
		out.flushResponse();
		// Captured text comes out line by line with code 347, and println's platform line
		// separator is kept as written.
		assertEquals("300-cgate: Version=1\r\n345-start\r\n347-one" + System.lineSeparator() + "347-two\r\n346 end\r\n", text.toString());
	}
}
