/*
 * Handles the project save command. Up to two positional arguments give the project name and the
 * target file name, and both go to ProjectManager.setProjectUrl; a failure is reported as code
 * 408.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.project.ProjectException;

import java.util.ArrayList;
import java.util.StringTokenizer;

public final class SaveProjectCommand extends Command {

	public SaveProjectCommand() {
		this.description = "Save a project to disk";
		this.setHelpLines(new String[] {
				"syntax: PROJECT SAVE [ <project-name> [ <file-name> ] ]",
				"Saves to disk the current or a specified project ",
				"(a project from the projects directory or from another file)",
				" <project-name> (optional) is the name of the project to save",
				" <file-name> (optional) is the filename to save to"
				});
	}

	@Override
	protected final boolean execute(final ClientSession session, StringTokenizer arg, CommandOutput output) {
		String projectName = null;
		String fileName = null;
		if (arg != null && arg.hasMoreTokens()) {
			final ArrayList params = readQuotedArgs(arg);
			// Unlike the load command, this one filters out no /force or /strict flags, so every
			// argument counts by position; arguments past the second are ignored.
			if (params.size() > 0) {
				projectName = (String) params.get(0);
			}
			if (params.size() > 1) {
				fileName = (String) params.get(1);
			}
		}
		// No name, or one starting with "@" or "//@", means the session's label is used.
		if (projectName == null || projectName.startsWith("@") || projectName.startsWith("//@")) {
			projectName = session.getLabel();
		}
		try {
			ProjectManager.setProjectUrl(projectName, fileName);
			reportSuccess(output);
		} catch (ProjectException e) {
			output.queueResponse(408, "Project save failed: " + e.getMessage());
		}
		return false;
	}

}
