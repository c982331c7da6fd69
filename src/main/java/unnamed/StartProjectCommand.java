/*
 * Handles the project start command. The optional first argument names the project, which is
 * passed to ProjectManager.startProject; a failure is reported as code 408 with the exception
 * message.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.project.ProjectException;

import java.util.StringTokenizer;

public final class StartProjectCommand extends Command {

	public StartProjectCommand() {
		this.description = "Start a project";
		this.setHelpLines(new String[] {
				"syntax: PROJECT START [ <project-name> ]",
				"Start a project on the server.",
				" <project-name> (optional) is the name of the project to start"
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
			ProjectManager.startProject(projectName);
			reportSuccess(output);
		} catch (ProjectException e) {
			output.queueResponse(408, "Project start failed: " + e.getMessage());
		}
		return false;
	}

}
