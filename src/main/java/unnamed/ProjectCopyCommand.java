/*
 * Handles PROJECT COPY. The source name is normalized and the target name is validated, and then
 * ProjectManager.copyProject does the copy, with the output passed along.
 */
package unnamed;

import com.brinono.cgate.project.ProjectException;

import java.util.StringTokenizer;

public final class ProjectCopyCommand extends ProjectCommand {
	public ProjectCopyCommand() {
		this.description = "Copy a project to a new project";
		this.setHelpLines(new String[]{"syntax: PROJECT COPY <project-name> <project-copy-name>",
				"Copy a project in the projects directory",
				"<project-name> is the name of the project to copy",
				"<project-copy-name> is the name of the copied project"});
	}

	@Override
	protected final boolean execute (ClientSession context, StringTokenizer tokens, CommandOutput output) {
		if (tokens != null && tokens.hasMoreTokens()) {
			String oldName = tokens.nextToken();
			if (tokens.hasMoreTokens()) {
				String newName = tokens.nextToken();
				
				// Both names are checked before either error is reported. If both fail, only the
				// source error is sent.
				String sourceProject = ProjectManager.normalizeProjectName(oldName);
				String targetProject = ProjectManager.validateProjectName(newName);
				
				if (sourceProject == null) {
					output.queueResponse(408, "Invalid old project name");
					return false;
				}
				
				if (targetProject == null) {
					output.queueResponse(408, "Invalid new project name");
					return false;
				}
				
				try {
					ProjectManager.copyProject(sourceProject, targetProject, output);
					
					this.reportSuccess(output);
				} catch (ProjectException e) {
					output.queueResponse(408, "Copy failed: " + e.getMessage());
				}

				return false;
			}
			
			// A single token, or no token at all, gets a 400 response with no text.
			output.queueResponse(400, (String) null);
			return false;
		} else {
			output.queueResponse(400, (String) null);
			return false;
		}
	}
}
