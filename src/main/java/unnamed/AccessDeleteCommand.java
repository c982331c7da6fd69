/*
 * Handles ACCESS DELETE <line-no>. The number is a 1-based position in the same filtered list that
 * ACCESS LIST prints for this session, so both commands rely on listEntries with the same context
 * for the numbers to agree. The chosen entry is removed from the in-memory list only; the file
 * changes at the next save.
 */
package unnamed;

import com.brinono.cgate.access.AccessControlException;
import com.brinono.cgate.cmd.Command;

import java.util.StringTokenizer;
import java.util.Vector;

//
// ACCESS DELETE
//

public final class AccessDeleteCommand extends Command
{
	
	//-------------------------------------------------------------------------	
	
	public AccessDeleteCommand()
	{
		accessController = new AccessLevel(4);
		description = "Deletes an entry from the access control list";
		
		setHelpLines(new String[] {
				"Syntax:  ACCESS DELETE <line-no>",
				"Deletes an entry from the access control list.",
				" <line-no> is the line number given from the ACCESS LIST command"
			});
	}

	//-------------------------------------------------------------------------
	
	@Override
	protected final boolean execute(
				ClientSession context,
				StringTokenizer tok,
				CommandOutput outp)
	{
		int lineno = -1;
		
		if (tok.hasMoreTokens()) {
			try {
				// A missing or non-numeric argument leaves lineno at -1, which the range check
				// below rejects.
				lineno = Integer.parseInt(tok.nextToken());
			} catch (NumberFormatException e) {
				lineno = -1;
			}
		}
		
		//-----
		// Get the access control file

		Vector entries = null;
		try {
			entries = AccessControl.listEntries(context);
		} catch (AccessControlException e) {
			outp.queueResponse(408, "Exception: " + e.getMessage());
			return false;
		}

		//-----
		// Validate the line number

		if (entries.size() <= 0) {
			
			outp.queueResponse(408, "No access control entries");
			return false;
			
		} else {
			
			int maxentries = entries.size();
			
			// The valid range is 1 to size; with three listed entries, 2 selects elementAt(1),
			// while 0 or 4 gives "Invalid line number".
			if (lineno <= 0 || lineno > maxentries) {
				
				outp.queueResponse(408, "Invalid line number");
				return false;
				
			}
		}
		
		//-----
		// Remove the entry from the access control file

		AccessEntry entry = (AccessEntry) entries.elementAt(lineno - 1);

		AccessControl.removeEntry(entry);

		//-----
		
		reportSuccess(outp);

		return false;
	}
	
	
}
