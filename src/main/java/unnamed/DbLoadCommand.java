package unnamed;

import com.brinono.cgate.project.Project;

import java.net.URL;
import java.util.StringTokenizer;

/**
 * Handles "dbload": replaces the project's tag database with one loaded from a URL; this needs
 * access level 3.
 */
public final class DbLoadCommand extends TagDbCommand
{
	public DbLoadCommand()
	{
		accessController = new AccessLevel(3);
		CommandRegistry.register("dbload", this);
	}

	@Override
	public final boolean execute(
		ClientSession session,
		StringTokenizer arguments, CommandOutput output)
	{
		// Read the filename from the command line ...
		String filename = nextToken(arguments);

		if (filename == null)
		{
			reportFailure(output);
			return false;
		}

		// Get the current project definition ...
		try
		{
			// Read the tag database into the tag project database ...
			URL url = new URL(filename);

			// Load the tag DB for the project ...
			Project project = ProjectManager.getProject(session.getLabel());
			// The new database is loaded before it is assigned, so a failed load leaves the
			// project with its old database.
			TagDatabase db = new TagDatabase();
			db.loadProject(project.projectName, url);
			project.database = db;
		}

		catch (Exception e)
		{
			output.queueResponse(442, "Error reading tag database: " +
				e.getMessage());
			return false;
		}

		reportSuccess(output);
		return false;
	}
}
