/*
 * Answers dbnew by replacing the session's project database with a new, empty TagDatabase, which
 * drops whatever it held. An unknown project gives a 408 response.
 */
package unnamed;

import com.brinono.cgate.project.Project;
import com.brinono.cgate.project.ProjectException;

import java.util.StringTokenizer;

public final class DbNewCommand extends TagDbCommand
{
	public DbNewCommand()
	{
		accessController = new AccessLevel(4);
		CommandRegistry.register("dbnew", this);
	}

	@Override
	public final boolean execute(
		ClientSession cc,
		StringTokenizer xt, CommandOutput oo)
	{
		// Get the current project definition ...
		try
		{
			// The project is chosen by the session label, so dbnew affects only that session's
			// project.
			Project pp = ProjectManager.getProject(cc.getLabel());

			// Generate a new tag database ...
			pp.database = new TagDatabase();
			reportSuccess(oo);
		}
		catch (ProjectException xe)
		{
			oo.queueResponse(408, "Project not found");
		}

		return false;
	}
}
