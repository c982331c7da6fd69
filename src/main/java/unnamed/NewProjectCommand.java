/*
 * Handles the new project command. Only the first argument is used: it is checked by
 * ProjectManager.validateProjectName, and only a non-null result is passed to createProject.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.project.ProjectException;

import java.util.StringTokenizer;

public final class NewProjectCommand extends Command {

	public NewProjectCommand() {
		this.description = "Create a new blank project";
		this.setHelpLines(new String[] {
				"syntax: PROJECT NEW <project-name>",
				"Create a new project",
				"<project-name> is the name of the new project"
				});
	}

	@Override
	protected final boolean execute(final ClientSession session, StringTokenizer arg, CommandOutput output) {
		String projectName = null;
		if (arg != null && arg.hasMoreTokens()) {
			projectName = ProjectManager.validateProjectName(arg.nextToken());
			// A null result from validation means the name was rejected, so nothing is created.
			if (projectName == null) {
				output.queueResponse(408, "Project creation failed: Invalid new project name");
				return false;
			}
			try {
				ProjectManager.createProject(projectName);
				reportSuccess(output);
			} catch (ProjectException e) {
				output.queueResponse(408, "Project creation failed: " + e.getMessage());
			}
			return false;
		} else {
			// A missing name gets code 400 with no text.
			output.queueResponse(400, null);
			return false;
		}
	}
}
