/*
 * Handles the project rename command. It needs two arguments: it normalises the old name,
 * validates the new one, and refuses a project that is currently loaded. Otherwise it leaves the
 * move to ProjectManager.moveProject.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.project.Project;
import com.brinono.cgate.project.ProjectException;

import java.util.StringTokenizer;

public final class RenameProjectCommand extends Command {

	public RenameProjectCommand() {
		this.description = "Rename a project";
		this.setHelpLines(new String[] {
				"syntax: PROJECT RENAME <project-name> <new-project-name>",
				"Rename a project in the projects directory",
				"<project-name> is the name of the project to rename",
				"<new-project-name> is the new name of the project"
				});
	}

	@Override
	protected final boolean execute(final ClientSession session, StringTokenizer arg, CommandOutput output) {
		String oldProjectName = null;
		if (arg != null && arg.hasMoreTokens()) {
			oldProjectName = arg.nextToken();
			if (arg.hasMoreTokens()) {
				String newProjectName = arg.nextToken();
				// Names are checked only once both are present, and a bad old name is reported
				// before a bad new one.
				oldProjectName = ProjectManager.normalizeProjectName(oldProjectName);
				newProjectName = ProjectManager.validateProjectName(newProjectName);
				if (oldProjectName != null) {
					if (newProjectName != null) {
						// Loaded projects are looked up by the upper-cased name, so "demo" and
						// "DEMO" find the same entry.
						Project project = (Project) ProjectManager.projects.get(oldProjectName.toUpperCase());
						if (project != null) {
							output.queueResponse(408, "Cannot rename a loaded project.");
							return false;
						} else {
							try {
								// A false return, as distinct from an exception, is reported as
								// "Unable to rename file".
								if (ProjectManager.moveProject(oldProjectName, newProjectName, output)) {
									reportSuccess(output);
								} else {
									output.queueResponse(408, "Unable to rename file");
								}
							} catch (ProjectException e) {
								output.queueResponse(408, "Error renaming file:" + e.getMessage());
							}
							return false;
						}
					} else {
						output.queueResponse(408, "Invalid new project name");
						return false;
					}
				} else {
					output.queueResponse(408, "Invalid old project name");
					return false;
				}
			} else {
				// A missing second argument, like a missing first, gets code 400 with no text.
				output.queueResponse(400, null);
				return false;
			}
		} else {
			output.queueResponse(400, null);
			return false;
		}
	
	}

}
