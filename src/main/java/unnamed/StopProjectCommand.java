/*
 * Handles the project stop command. The optional first argument names the project, which is passed
 * to ProjectManager.stopProject; a failure is reported as code 408 with the exception message.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.project.ProjectException;

import java.util.StringTokenizer;

public final class StopProjectCommand extends Command {

	public StopProjectCommand() {
		this.description = "Stop a project";
		this.setHelpLines(new String[] {
				"syntax: PROJECT STOP [ <project-name> ]",
				"Stop a project on the server.",
				" <project-name> (optional) is the name of the project to stop"
				});
	}

	@Override
	protected final boolean execute(final ClientSession session, StringTokenizer arg, CommandOutput output) {
		String projectName = null;
		if (arg != null && arg.hasMoreTokens()) {
			projectName = arg.nextToken();
		}
		// A missing name, or one beginning with "@" or "//@", selects the session's label;
		// arguments after the first are ignored.
		if (projectName == null || projectName.startsWith("@") || projectName.startsWith("//@")) {
			projectName = session.getLabel();
		}
		try {
			ProjectManager.stopProject(projectName);
			reportSuccess(output);
		} catch (ProjectException e) {
			output.queueResponse(408, "Project stop failed: " + e.getMessage());
		}
		return false;
	}

}
