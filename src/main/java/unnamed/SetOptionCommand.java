/*
 * Sets a configuration option by name, taking the remaining command text as the value. The value
 * is applied to the config store of the session's current project, or with no store when no
 * project is found.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.config.ConfigException;
import com.brinono.cgate.project.Project;
import com.brinono.cgate.project.ProjectException;

import java.util.StringTokenizer;

public final class SetOptionCommand extends Command {
	
	public SetOptionCommand() {
		this.accessController = new AccessLevel (4);
	}
	
	@Override
	protected final boolean execute (ClientSession context, StringTokenizer tokens, CommandOutput output) {
		if (tokens.hasMoreTokens()) {
			String name = tokens.nextToken();
			String value = this.readRemaining(tokens);
			Project project;			
			String projectName = context.getLabel();
			try {
				// A failed project lookup is not treated as an error; the value is then applied
				// with a null store.
				project = (Project) ProjectManager.getProject(projectName);
			} catch (ProjectException e) {
				project = null;
			}
			ConfigStore store = null;
			if (project != null) {
				store = project.configStore;
			}
			
			ConfigParameter parameter;
			try {
				parameter = ConfigRegistry.instance.findParameter(name);
				// The parameter is looked up before the value is applied, so unknown options and
				// obsolete options each get their own 408 message.
				if (parameter.isObsolete()) {
					output.queueResponse(408, "Can\'t set an obsolete option.");
					return false;
				}
			} catch (ConfigException e) {
				output.queueResponse(408, "config parameter not found");
				return false;
			}
			
			try {
				// Errors from applyValue are reported with their own message.
				ConfigRegistry.instance.applyValue(name, value, store);
				this.reportSuccess(output);
			} catch (ConfigException e) {
				output.queueResponse(408, e.getMessage());
			}
		} else {
			this.reportFailure(output);
		}
		
		return false;
	}
	
}
