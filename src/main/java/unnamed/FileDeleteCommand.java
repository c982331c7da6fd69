/*
 * Deletes one file or directory, named by the remaining command text, after resolving the name
 * through ControlledFile.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;

import java.io.File;
import java.util.StringTokenizer;

public final class FileDeleteCommand extends Command {
	public FileDeleteCommand() {
		this.accessController = new AccessLevel (5);
		this.description = "Remove a file or directory from the server";
		this.setHelpLines(new String[]{"Syntax:  FILE DELETE <file-name>", "Remove the file or directory given by <file-name>."});
	}
	
	@Override
	protected final boolean execute (ClientSession context, StringTokenizer tokens, CommandOutput output) {
		String name = this.readRemaining(tokens);		
		// A null result from readRemaining means no name was given.
		if (name == null) {
			this.reportErrorMessage(output, "No file or directory given");
			return false;			
		} else {
			try {
				ControlledFile controlled = new ControlledFile (name);
				File file = controlled.getFile();
				
				// A missing target is answered before any delete is tried.
				if(!file.exists()) {
					output.queueResponse(408, "Does not exist");
					return false;
				} else if (file.delete()) {
					Runtime.getRuntime().gc();
					this.reportSuccess(output);
				} else {
					output.queueResponse(408, "Delete failed");
				}
			} catch (Exception e) {
				output.queueResponse(408, "Unable to delete file or directory: " + e.getMessage());
			}
			
			return false;
		}
	}
}
