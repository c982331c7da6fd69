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
		ClientSession cc,
		StringTokenizer xt, CommandOutput oo)
	{
		// Read the filename from the command line ...
		String filename = nextToken(xt);

		if (filename == null)
		{
			reportFailure(oo);
			return false;
		}

		// Get the current project definition ...
		try
		{
			// Read the tag database into the tag project database ...
			URL url = new URL(filename);

			// Load the tag DB for the project ...
			Project pp = ProjectManager.getProject(cc.getLabel());
			// The new database is loaded before it is assigned, so a failed load leaves the
			// project with its old database.
			TagDatabase db = new TagDatabase();
			db.loadProject(pp.projectName, url);
			pp.database = db;
		}

		catch (Exception e)
		{
			oo.queueResponse(442, "Error reading tag database: " +
				e.getMessage());
			return false;
		}

		reportSuccess(oo);
		return false;
	}
}
