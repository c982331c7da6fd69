/*
 * Handles ACCESS LOAD [<filename>] by passing an optional file name to AccessControl.loadFile,
 * which resolves it against the config-path directory and replaces the in-memory list with the
 * entries parsed from it.
 */
package unnamed;

import com.brinono.cgate.access.AccessControlException;
import com.brinono.cgate.cmd.Command;

import java.util.StringTokenizer;

//
// ACCESS LOAD [<filename>]
//

public final class AccessLoadCommand extends Command
{

	//-------------------------------------------------------------------------

	public AccessLoadCommand()
	{
		accessController = new AccessLevel(4);
		description = "Load an access control file in as the current access control list.";
		
		setHelpLines(new String[] {
				"Syntax:  ACCESS LOAD [<filename>]",
				description,
				" <filename> is the name of the file to load, relative to the directory",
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
		
		// Only the first token is read and any further tokens are ignored; with no token the null
		// name makes loadFile fall back to the access-control-file setting. Lines it cannot parse
		// are logged and skipped rather than failing the command.
		if (tok.hasMoreTokens()) {
			filename = tok.nextToken();
		}

		try {
			AccessControl.loadFile(filename);
			reportSuccess(outp);
		} catch (AccessControlException ace) {
			outp.queueResponse(408, "Access load failed: " + ace.getMessage());
		}
		
		return false;
	}
	
	//-------------------------------------------------------------------------

}
