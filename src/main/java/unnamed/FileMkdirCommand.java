/*
 * Creates a directory, including any missing parents, named by the remaining command text.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;

import java.io.File;
import java.util.StringTokenizer;

public final class FileMkdirCommand extends Command {
	public FileMkdirCommand() {
		this.accessController = new AccessLevel (5);
		this.description = "Return a list of directory contents for the given directory";
		this.setHelpLines(new String[]{"Syntax:  FILE MKDIR <directory-name>", "Make the directory given by <directory-name>.."});
	}
	
	@Override
	protected final boolean execute (ClientSession context, StringTokenizer tokens, CommandOutput output) {
		String name = this.readRemaining(tokens);		
		// A null result from readRemaining means no directory was named.
		if(name == null) {
			this.reportErrorMessage(output, "No directory given");
			return false;
		} else {
			try {
				ControlledFile controlled = new ControlledFile(name);
				File directory = controlled.getFile();
				// An existing file or directory with that name is refused before any creation is
				// tried.
				if (directory.exists()) {
					output.queueResponse(408, "Already exists");
					return false;
				} else if (directory.mkdirs()) {
					this.reportSuccess(output);
				} else {
					output.queueResponse(408, "Directory create failed");
				}
			} catch (Exception e) {
				output.queueResponse(408, "Unable to make directory: " + e.getMessage());
			}
			
			return false;
		}
	}
}
