/*
 * Closes a project for the calling session: either the project named on the line or the session's
 * current project. Optional /force and /strict flags may appear anywhere among the quoted
 * arguments.
 */
package unnamed;

import com.brinono.cgate.project.ProjectException;

import java.util.ArrayList;
import java.util.StringTokenizer;

public final class ProjectCloseCommand extends ProjectCommand {
	public ProjectCloseCommand() {
		this.description = "Close a project on the server";
	}
	
	@Override
	protected final boolean execute (ClientSession context, StringTokenizer tokens, CommandOutput output) {
		String projectName = null;
		String currentProject = context.getLabel();
		boolean force = false;
		boolean strict = false;
		if (tokens != null && tokens.hasMoreTokens()) {
			ArrayList args = this.readQuotedArgs(tokens);
			String[] argArray = (String[]) args.toArray(new String[args.size()]);
			
			for (String arg : argArray) {
				// Flags are matched without regard to case, so "demo /FORCE" sets force and keeps
				// "demo" as the project name.
				force = force || arg.equalsIgnoreCase("/force");
				strict = strict || arg.equalsIgnoreCase("/strict");
			}
			
			// Only the first argument can name the project, and only when it is not a flag. So
			// "/strict demo" closes the current project.
			if (args.size() > 0 && !((String) args.get(0)).equalsIgnoreCase("/force") && !((String) args.get(0)).equalsIgnoreCase("/strict")) {
				projectName = (String) args.get(0);
			}
		}
		
		// Names starting with "@" or "//@" also fall back to the current project.
		if (projectName == null || projectName.startsWith("@") || projectName.startsWith("//@")) {
			projectName = currentProject;
		}
		
		if (projectName == "") {
			output.queueResponse(408, "Project close failed: No project name provided.");
			return false;
		} else {
			try {
				ProjectManager.releaseProjectByName(projectName, context, force, strict);
				// Closing the session's own project clears its label, so later commands see no
				// current project.
				if (projectName.equalsIgnoreCase(currentProject)) {
					context.label = "";
				}
				
				this.reportSuccess(output);
			} catch (ProjectException e) {
				output.queueResponse(408, "Project close failed: " + e.getMessage());
			}
			
			return false;
		}
	}
}
