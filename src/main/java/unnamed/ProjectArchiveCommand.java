/*
 * Handles PROJECT ARCHIVE. It takes a project name and an archive name and passes the normalized
 * project name, the archive name and the output to ProjectManager.renameProject. A missing
 * argument gets a 400 response with no text.
 */
package unnamed;

import com.brinono.cgate.project.ProjectException;

import java.util.StringTokenizer;

public final class ProjectArchiveCommand extends ProjectCommand {
	public ProjectArchiveCommand() {
		this.description = "Save a project as an archive";
		this.setHelpLines(new String[]{"syntax: PROJECT ARCHIVE <project-name> <archive-file>",
				"Save a project from the project directory to the given",
				"archive file",
				"<project-name> is the name of the project to archive",
				"<archive-file> is the name of the file to archive to. If",
				" the filename ends in .zip or .gz, then the file will be",
				" archived using ZIP or GNU zip compression"});
	}
	
	@Override
	protected final boolean execute (ClientSession context, StringTokenizer tokens, CommandOutput output) {
		// tokens may be null; both the null case and the empty case answer 400.
		if (tokens != null && tokens.hasMoreTokens()) {
			String projectName = tokens.nextToken();
			if (tokens.hasMoreTokens()) {
				String archiveName = tokens.nextToken();
				String normalizedName;
				// normalizeProjectName returns null for a name it rejects, which ends the command
				// with a 408.
				if ((normalizedName = ProjectManager.normalizeProjectName(projectName)) == null) {
					output.queueResponse(408, "Invalid project name");
					return false;
				}
			
				if (archiveName == null) {
					output.queueResponse(408, "Invalid archive name");
					return false;
				}
				
				try {
					ProjectManager.renameProject(normalizedName, archiveName, output);
					this.reportSuccess(output);
				} catch (ProjectException e) {
					output.queueResponse(408, "Archive failed: " + e.getMessage());
				}
				
				return false;
			}
			
			output.queueResponse(400, (String) null);
			return false;
		} else {
			output.queueResponse(400, (String) null);
			return false;
		}
	}
	
}
