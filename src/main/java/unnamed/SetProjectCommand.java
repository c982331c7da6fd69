/*
 * Shows or changes the project bound to the session through its label. No argument reports the
 * current label, "/NONE" clears it, and "/DEFAULT" binds ProjectManager's default project. Any
 * other name is bound once ProjectManager.getProject accepts it.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.project.ProjectException;

import java.util.StringTokenizer;

public final class SetProjectCommand extends Command {

	public SetProjectCommand() {
		this.accessController = new AccessLevel(2);
		this.description = "Set the current project to be used by this command session";
	}

	@Override
	protected final boolean execute(final ClientSession session, StringTokenizer arg, CommandOutput output) {
		String projectName = null;
		if (arg != null && arg.hasMoreTokens()) {
			projectName = arg.nextToken();
		}
		if (projectName == null) {
			String yourProject = session.getLabel();
			output.queueResponse(123, "project=" + yourProject);
			return false;
		}
		// The name is upper-cased first, so the keywords match in any case and the label is stored
		// in upper case.
		projectName = projectName.toUpperCase();
		if (projectName.equals("/NONE")) {
			session.label = "";
			reportSuccess(output);
		}
		else if (projectName.equals("/DEFAULT")) {
			String thisProject = ProjectManager.getDefaultProjectName();
			try {
				// getProject is called only as a check: its return value is ignored, and an
				// exception stops the change with code 401.
				ProjectManager.getProject(thisProject);
			} catch (ProjectException e) {
				output.queueResponse(401, e.getMessage());
				return false;
			}
			session.label = thisProject;
			// Unlike the other branches, this one answers with the chosen name instead of a plain
			// success line.
			output.queueResponse(123, "project=" + thisProject);	
		} else {
			try {
				ProjectManager.getProject(projectName);
			} catch (ProjectException e) {
				output.queueResponse(401, e.getMessage());
				return false;
			}
			session.label = projectName;
			reportSuccess(output);
		}
		return false;
	}

}
