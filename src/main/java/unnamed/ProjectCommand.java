/*
 * Base class for project commands; each of them gets access level 4.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;

public class ProjectCommand extends Command {
	public ProjectCommand () {
		this.accessController = new AccessLevel (4);
	}
}
