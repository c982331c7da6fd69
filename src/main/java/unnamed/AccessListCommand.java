/*
 * Handles ACCESS LIST by sending one 135 reply per entry that listEntries returns for the calling
 * session, each tagged with a 1-based line number that ACCESS DELETE accepts. An error getting the
 * list, or an empty result, ends with a single 408 reply instead.
 */
package unnamed;

import com.brinono.cgate.access.AccessControlException;
import com.brinono.cgate.cmd.Command;

import java.util.StringTokenizer;
import java.util.Vector;

//
// ACCESS LIST
//

public final class AccessListCommand extends Command
{
	
	//-------------------------------------------------------------------------
	
	public AccessListCommand()
	{
		accessController = new AccessLevel(4);
		description = "List current access control entries";
		
		setHelpLines(new String[] {
						"Syntax:  ACCESS LIST",
						description
					});
	}


	//-------------------------------------------------------------------------
	
	@Override
	protected final boolean execute(
			ClientSession context,
			StringTokenizer tok,
			CommandOutput outp)
	{
		Vector entries = null;
		
		try {
			entries = AccessControl.listEntries(context);
		} catch (AccessControlException e) {
			outp.queueResponse(408, "Exception: " + e.getMessage());
			return false;
		}

		if (entries.size() <= 0) {
			outp.queueResponse(408, "No access control entries");
			return false;
		} else {
			
			for(int i=0; i< entries.size(); i++) {
			
				AccessEntry entry = (AccessEntry) entries.get(i);
				// i+1 makes numbering start at 1, matching the lineno - 1 lookup used when
				// deleting.
				outp.queueResponse(135, "line=" + Integer.toString(i+1) 
						+ " entry=" + entry.toString());			
			}

		}
			
		return false;
	}	
	
}
