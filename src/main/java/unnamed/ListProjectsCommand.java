/*
 * Handles the project listing command. It takes no arguments and queues one response line for each
 * loaded project reported by ProjectManager.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import java.util.StringTokenizer;

public final class ListProjectsCommand extends Command {

	public ListProjectsCommand() {
		this.description = "Return a list of loaded projects on the C-Gate Server";
		this.setHelpLines(new String[] {
				"syntax: PROJECT LIST",
				"List loaded projects in the C-Gate Server memory. These may be",
				"actively running or not."
				});
	}

	@Override
	protected final boolean execute(final ClientSession session, StringTokenizer arg, CommandOutput output) {
		// this command accepts no parameters so...
		if (arg != null && arg.hasMoreTokens()) {
			// Any argument at all is rejected with code 400 and no text.
			output.queueResponse(400, null);
			return false;
		}
		LoadedProject[] info = ProjectManager.getProjectInfos();
		
		// With no loaded projects a single 124 line is sent instead, so an accepted request always
		// gets at least one line.
		if (info.length == 0) {
			output.queueResponse(124, "no projects found");
		}
		for (int i = 0; i < info.length; i++) {
			output.queueResponse(123, info[i].toString());
		}
		return false;
	}

}
