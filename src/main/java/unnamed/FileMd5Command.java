/*
 * Reports an MD5 hash for each file name token on the line, sending one 302 response per file.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;

import java.util.StringTokenizer;

public final class FileMd5Command extends Command {
	public FileMd5Command() {
		this.accessController = new AccessLevel (5);
		this.description = "Calculate an MD5 hash of a local filename on the server";
		this.setHelpLines(new String[]{"Syntax:  FILE MD5 <filename>",
				"Calculate an MD5 hash of a local filename on the server.",
				" <filename> is the name of the file to calculate the MD5 on"});
	}
	
	@Override
	protected final boolean execute (ClientSession context, StringTokenizer tokens, CommandOutput output) {
		// With no names, a failure is reported and the loop below adds nothing.
		if (!tokens.hasMoreTokens()) {
			this.reportFailure(output);
		}
		
		// Each name is handled on its own, so one bad name yields a 408 while the remaining names
		// are still hashed.
		while (tokens.hasMoreTokens()) {
			String name = tokens.nextToken();
			
			try {
				ControlledFile controlled = new ControlledFile(name);
				output.queueResponse(302, "File=" + name + " MD5Hash=" + controlled.getMd5Hash());
			} catch (Exception e) {
				output.queueResponse(408, e.getMessage());
			}
		}
		
		return false;
	}
	
}
