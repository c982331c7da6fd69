/*
 * Handles the project load command. It separates the /force and /strict flags from the optional
 * project and file names, and falls back to the session's label when no usable project name is
 * given. It then passes everything to ProjectManager.openProject, and queues code 408 with the
 * exception message if that throws.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.project.ProjectException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public final class LoadProjectCommand extends Command {

	public LoadProjectCommand() {
		this.description = "Load a project from disk";
		this.setHelpLines(new String[] {
				"syntax: PROJECT LOAD [ <project-name> [ <file-name> ] ]",
				"Loads a project from the projects directory or from another file",
				" <project-name> (optional) is the name of the project to load",
				" <file-name>  (optional) is the filename to load from"
				});
	}

	@Override
	protected final boolean execute(final ClientSession session, StringTokenizer arg, CommandOutput output) {
		String projectName = null;
		String fileName = null;
		boolean forceXmlVersion = false;
		boolean strict = false;
		if (arg != null && arg.hasMoreTokens()) {
			final ArrayList params = readQuotedArgs(arg);
			// Flags may appear anywhere and match in any case; once a flag is set, later arguments
			// cannot clear it.
			for (Iterator i = params.iterator(); i.hasNext();) {
				String param = (String) i.next();
				forceXmlVersion = (forceXmlVersion) ? true : param.equalsIgnoreCase("/force");
				strict = (strict) ? true : param.equalsIgnoreCase("/strict");
			}
			// Positions are fixed and do not shift past flags. For "/force demo", slot 0 holds a
			// flag, so no project name is taken, and "demo" becomes the file name.
			if (params.size() > 0 && ! ((String) params.get(0)).equalsIgnoreCase("/force") && ! ((String) params.get(0)).equalsIgnoreCase("/strict")) {
				projectName = (String) params.get(0);
			}
			if (params.size() > 1 && ! ((String) params.get(1)).equalsIgnoreCase("/force") && ! ((String) params.get(1)).equalsIgnoreCase("/strict")) {
				fileName = (String) params.get(1);
			}
		}
		// A missing name, or one beginning with "@" or "//@", means the project held in the
		// session's label.
		if (projectName == null || projectName.startsWith("@") || projectName.startsWith("//@")) {
			projectName = session.getLabel();
		}
		try {
			ProjectManager.openProject(projectName, fileName, session, forceXmlVersion, strict);
			reportSuccess(output);
		} catch (ProjectException e) {
			output.queueResponse(408, "Project load failed: " + e.getMessage());
		}
		return false;
	}

}
