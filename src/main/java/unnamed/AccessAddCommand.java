/*
 * Handles the ACCESS ADD command. The tokens after the command words go straight to
 * AccessControl.addFromTokens, which builds a user, remote or interface entry and appends it to
 * the in-memory list. Nothing is written to disk here, so the entry is lost on reload unless
 * ACCESS SAVE follows. Failures come back as a 408 reply carrying the exception message, and
 * logging replaces the arguments with a fixed text.
 */
package unnamed;

import com.brinono.cgate.access.AccessControlException;
import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.SysEvent;

import java.util.StringTokenizer;

//
// ACCESS ADD user <username> <password> <access-level>
// ACCESS ADD remote <remote-address> <access-level>
// ACCESS ADD interface <interface-address> <access-level>
//

public final class AccessAddCommand extends Command 
{
	
	//-------------------------------------------------------------------------

	public AccessAddCommand() 
	{
		accessController = new AccessLevel(4);
		description = "Add an entry to the access control list";
		
		setHelpLines(new String[] {
			"Syntax:  ACCESS ADD <type> <arguments>",
			description,
			" <type> is \"user\", \"interface\", or \"remote\"",
			" To add a user entry:",
			"   user <username> <password> <access-level>",
			" To add an interface entry:",
			"   interface <interface-address> <access-level",
			"   where <interface address> is an hostname, IPv4 or IPv6 address",
			" To add a remote entry:",
			"   remote <remote-address> <access-level>",
			"   where <remote-ddress> is a hostname, IPv4 or IPv6 address",
			" <access-level> is one of: ",
			"   None, Connect, Monitor, Operate, Admin, Program, Debug "
			});
	}

	//-------------------------------------------------------------------------

	@Override
	protected final boolean execute(
			ClientSession context,
			StringTokenizer tok,
			CommandOutput outp)
	{
		try {
			
			// An unknown type, too few tokens, or a remote or interface address that cannot be
			// resolved throws; an unrecognised level does not fail but is stored as level 0.
			AccessControl.addFromTokens(tok);
			reportSuccess(outp);
			
		} catch (AccessControlException ace) {
			
			outp.queueResponse(408, "Add failed: "+ace.getMessage());
			
		}
		
		return false;
	}	
	
	//-------------------------------------------------------------------------

	@Override
	public final void logCommand(ComponentRegistry r, String cmd, CommandOutput outp)
	{
		//
		// We don't want to log the commands arguments since they may
		// contain usernames or passwords
		//
		SysEvent.logEvent(
				9,
				761,
				r,
				"Command: ACCESS ADD [arguments hidden]");
	}


	
	
}
