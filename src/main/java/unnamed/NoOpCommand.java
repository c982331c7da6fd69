/*
 * Does nothing at access level 4 and returns true, while every other command shown here returns
 * false.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;

import java.util.StringTokenizer;

final class NoOpCommand extends Command {
	NoOpCommand() {
		this.accessController = new AccessLevel (4);
	}
	
	@Override
	protected final boolean execute (ClientSession context, StringTokenizer tokens, CommandOutput output) {
		return true;
	}
}
