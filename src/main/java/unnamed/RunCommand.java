/*
 * Runs a script of commands read line by line from a file under the configured macro path. execute
 * takes the script name and an optional QUIET word and hands them to runScript, which rejects
 * names that resolve outside that directory and then dispatches each non-comment line through a
 * fresh CommandRegistry. Unless quiet, the script start, each command and the script end are
 * queued as 110, 112 and 111 responses. The first command whose response reports an error stops
 * the script with a 410 that names the line.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;

import java.io.Writer;
import java.util.StringTokenizer;

/** 
Run a group of commands in a file.  Lines which start with // or # are
ignored.
*/
public final class RunCommand extends Command
    {
    public RunCommand ()
	    {
	    accessController = new AccessLevel (3);
	    String [] help = {
		"syntax: RUN <script-name> [QUIET]",
		"Run the script given in the scriptname.",
		"QUIET supresses a display of the commands being executed."
		};
	    setHelpLines (help);
	    }

    @Override
    protected final boolean execute (ClientSession request, StringTokenizer tokens, CommandOutput output)
	    {
	    String scriptName = nextToken (tokens);
	    if (scriptName == null)
		    {
		    reportFailure (output);
		    return false;
		    }
	    String options = nextToken (tokens);
	    boolean quiet = ((options != null) 
		    && (options.equalsIgnoreCase ("quiet")));
	    runScript (request, scriptName, output, quiet);
	    // Returns false whatever happens; the script's outcome is reported only through the queued
	    // responses.
	    return false;
	    }
	private static boolean runScript (ClientSession request, String scriptName,
		CommandOutput output, boolean quiet)
	    {
	    if (output == null)
	    	{
		// With no output given, responses are queued on a CommandOutput that has no writer, so
		// they are not written out.
		output = new CommandOutput ((Writer)null);
		}
	    String macroPathProperty = "macro-path";
	    java.io.File macroPath = new java.io.File (UnitSlot.getConfigValue
		( macroPathProperty, null));
	    java.io.File scriptFile = new java.io.File (macroPath, scriptName);
	    java.io.LineNumberReader scriptReader = null;
	    try
		{
		// This is checked before the file is opened, so a name such as ../other.txt gets the same
		// 413 as a missing file.
		if (!isWithin (macroPath, scriptFile))
		    {
		    output.queueResponse (413, scriptName);
		    return false;
		    }
		scriptReader = new java.io.LineNumberReader (
			new java.io.FileReader (scriptFile));
		}
	    catch (java.io.IOException e)
	    	{
		output.queueResponse (413, scriptName);
		return false;
		}
	    if (!quiet)
		{
		output.queueResponse (110, scriptName);
		}
	    try
		{
		CommandRegistry executor = new CommandRegistry ();
		for (;;)
		    {
		    String command = scriptReader.readLine ();
		    if (command == null)
		    	{
		    	break;
			}
		    CommandTokenizer tokenizer = new CommandTokenizer (command);
		    boolean comment = tokenizer.text.startsWith ("//");
		    comment |= tokenizer.text.startsWith ("#");
		    if (!comment)
			{
			String commandName = null;
			if (tokenizer.tokenizer.hasMoreTokens ())
			    {
			    commandName = tokenizer.tokenizer.nextToken ();
			    }
			if (commandName != null)
			    {
			    // Write the command to the output
			    if (!quiet)
				{
				output.queueResponse (112, command);
				}
			    // Execute the command
			    ErrorTrackingResponse trackOutput
				= new ErrorTrackingResponse (quiet ? null : output);
			    executor.dispatch (request, commandName,
				tokenizer.tokenizer, trackOutput, true, null,
				command, null);
			    trackOutput.flushResponse ();
			    if (trackOutput.hadError)
				{
				// After readLine, getLineNumber gives the number of the line just read, counting
				// from 1.
				output.queueResponse (410, "line number "
					+ scriptReader.getLineNumber ()
					+ " (command: " + command
					+ " response: " + trackOutput.lastMessage
					+ ")");
				return false;
				}
			    }
			}
		    }
		}
	    catch (java.io.IOException e)
		{
		}
	    finally
		{
		if (scriptReader != null)
		    {
		    try
			{
			scriptReader.close ();
			}
		    catch (java.io.IOException e)
			{
			}
		    }
		}
	    if (!quiet)
		{
		output.queueResponse (111, scriptName);
		}
	    reportSuccess (output);
	    return true;
	    }

	private static boolean isWithin (java.io.File base, java.io.File file)
		throws java.io.IOException
	    {
	    String basePath = base.getCanonicalPath ();
	    // The trailing separator keeps a sibling directory such as macros2 from matching a base of
	    // macros.
	    if (!basePath.endsWith (java.io.File.separator))
		{
		basePath += java.io.File.separator;
		}
	    return file.getCanonicalPath ().startsWith (basePath);
	    }
    }
