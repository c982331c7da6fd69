package unnamed;

import com.brinono.cgate.project.Project;
import com.brinono.cgate.project.ProjectException;

import java.util.StringTokenizer;

/**
 * Create a new, empty database.
 */
final public class DbCreateCommand extends TagDbCommand {

    /**
     * Command constructor
     */
    public DbCreateCommand() {
        this.accessController = new AccessLevel(4);
        CommandRegistry.register("dbcreate", this);
    }

    /**
     * C-Gate command
     */
    @Override
    final public boolean execute(ClientSession session, StringTokenizer arguments, CommandOutput output) {
        /* Create the database and set the Project pointer to the correct value */
        TagDatabase database = new TagDatabase();
        String label = session.getLabel();
        Project project;
        try {
            project = ProjectManager.getProject(label);
            // The new database is attached to the project only after createProject succeeds.
        } catch (ProjectException e) {
            // A missing project is reported and stops execution.
            output.queueResponse(408, "Project not found");
            return false;
        }
        // Initialise the database for this project
        try {
            database.createProject(label);
        } catch (Exception exception) {
            output.queueResponse(443, "Error creating tag database: " + exception.getMessage());
            return false;
        }
        project.database = database;
        this.reportSuccess(output);
        return false;
    }
}
