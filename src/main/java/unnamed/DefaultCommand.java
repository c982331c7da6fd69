/*
 * Command subclass whose constructor gives it an access controller of level 2.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;

final class DefaultCommand extends Command {
	DefaultCommand() {
		this.accessController = new AccessLevel(2);
	}
	private static boolean isAllowed() { return false; }
}
