/*
 * Handles the project restore command. It takes a target project name and an archive file name,
 * validates the name through ProjectManager, and passes both, with the command output, to
 * restoreProject. Any further arguments are ignored.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.project.ProjectException;

import java.util.StringTokenizer;

public final class RestoreProjectCommand extends Command {

	public RestoreProjectCommand() {
		this.description = "Restore a project from an archive";
		this.setHelpLines(new String[] {
				"syntax: PROJECT RESTORE <project-name> <archive-file>",
				"Restore a project from given archive file to the given",
				"project name in the project directory",
				"<project-name> is the name of the project to restore to",
				"<archive-file> is the name of the file to retrieve the project",
				"from.  If the filename ends in .zip or .gz, then the file will be",
				" archived using ZIP or GNU zip compression"
				});
	}

	@Override
	protected final boolean execute(final ClientSession session, StringTokenizer arg, CommandOutput output) {
		String projectName = null;
		String fileName = null;
		if (arg != null && arg.hasMoreTokens()) {
			projectName = arg.nextToken();
			if (arg.hasMoreTokens()) {
				fileName = arg.nextToken();
				// Validation happens only once both arguments are present, so a lone argument
				// yields 400 rather than a name error.
				projectName = ProjectManager.validateProjectName(projectName);
				if (projectName != null) {
					if (fileName != null) {
						try {
							ProjectManager.restoreProject(projectName, fileName, output);
							reportSuccess(output);
						} catch (ProjectException e) {
							output.queueResponse(408, "Archive failed: " + e.getMessage());
						}
						return false;
					} else {
						output.queueResponse(408, "Invalid archive name");
						return false;
					}
				} else {
					output.queueResponse(408, "Invalid project name");
					return false;
				}
			} else {
				// A missing archive and a missing name both get code 400 with no text.
				output.queueResponse(400, null);
				return false;
			}
		} else {
			output.queueResponse(400, null);
			return false;
		}
	}

}
