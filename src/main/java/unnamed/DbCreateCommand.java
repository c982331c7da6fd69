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
        try {
            Project project = ProjectManager.getProject(label);
            // The new database is attached to the project before createProject runs, so a failed
            // initialisation still leaves it attached.
            project.database = database;
        } catch (ProjectException e) {
            // A missing project is reported but does not stop execution, so a second reply follows
            // the 408.
            output.queueResponse(408, "Project not found");
        }
        // Initialise the database for this project
        try {
            database.createProject(label);
        } catch (Exception exception) {
            output.queueResponse(443, "Error creating tag database: " + exception.getMessage());
            return false;
        }
        this.reportSuccess(output);
        return false;
    }
}
