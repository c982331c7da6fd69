/*
 * Handles the project repair command. The single name argument is normalised by ProjectManager,
 * and repairProject receives that name together with the command output.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.project.ProjectException;
import com.brinono.cgate.transform.TransformException;

import java.util.StringTokenizer;

public final class RepairProjectCommand extends Command {

	public RepairProjectCommand() {
		this.description = "Repair a project";
		this.setHelpLines(new String[] {
				"syntax: PROJECT REPAIR <project-name>",
				"Attempt to repair corrupt project files that cannot be loaded.",
				"<project-name> is the name of the project to repair"
				});
	}

	@Override
	protected final boolean execute(final ClientSession session, StringTokenizer arg, CommandOutput output) {
		String projectName = null;
		if (arg != null && arg.hasMoreTokens()) {
			projectName = ProjectManager.normalizeProjectName(arg.nextToken());
			if (projectName == null) {
				output.queueResponse(408, "Invalid project name");
				return false;
			}
			try {
				// Success is reported only after repair returns. A ProjectException or a
				// TransformException instead gives code 408 with its message and no success line.
				ProjectManager.repairProject(projectName, output);
			} catch (ProjectException e) {
				output.queueResponse(408, "Repair failed: " + e.getMessage());
				return false;
			} catch (TransformException e) {
				output.queueResponse(408, "Repair failed: " + e.getMessage());
				return false;
			}
			reportSuccess(output);
			return false;
		} else {
			// Without a name the command answers 400 with no text.
			output.queueResponse(400, null);
			return false;
		}
	}

}
