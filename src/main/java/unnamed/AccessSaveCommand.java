/*
 * Handles ACCESS SAVE [<filename>] by writing the current in-memory list through
 * AccessControl.saveFile, making it the step that turns ACCESS ADD and ACCESS DELETE changes into
 * file contents.
 */
package unnamed;

import com.brinono.cgate.access.AccessControlException;
import com.brinono.cgate.cmd.Command;

import java.util.StringTokenizer;

//
// ACCESS SAVE [<filename>]
//

public final class AccessSaveCommand extends Command {

	//-------------------------------------------------------------------------

	public AccessSaveCommand() 
	{
		accessController = new AccessLevel(4);
		description = "Save an access control file from the current access control list.";
		
		setHelpLines(new String[] {
				"Syntax:  ACCESS SAVE [<filename>]",
				description,
				" <filename> is the name of the file to save, relative to the directory",
				" given in the config-path variable.  If no filename is given, the access file",
				" given by the access-control-file parameter is used."
			});
	}

	//-------------------------------------------------------------------------

	@Override
	protected final boolean execute(
			ClientSession context,
			StringTokenizer tok,
			CommandOutput outp)
	{		
		String filename = null;
		
		if (tok.hasMoreTokens()) {
			filename = tok.nextToken();
		}

		try {
			// saveFile writes to a temporary file in the target directory, renames any existing
			// file to the same name plus ".0" as a backup, then renames the temporary file into
			// place; a failed rename raises the exception reported below.
			AccessControl.saveFile(filename);
			reportSuccess(outp);
		} catch (AccessControlException ace) {
			outp.queueResponse(408, "Access save failed: " + ace.getMessage());
		}
		
		return false;
	}	
	
	//-------------------------------------------------------------------------

}
