/*
 * Implements PROJECT DELETE. It takes one project name, normalises it, asks ProjectManager to
 * delete it, and reports the outcome as a response code.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.project.ProjectException;

import java.util.StringTokenizer;

public final class DeleteProjectCommand extends Command {
   public DeleteProjectCommand() {
      this.description = "Delete a project";
      this.setHelpLines(new String[]{"syntax: PROJECT DELETE <project-name>", "Delete a project from the projects directory", "<project-name> is the name of the project to be deleted."});
   }

   @Override
   protected final boolean execute(ClientSession session, StringTokenizer tokenizer, CommandOutput output) {
      // Code 400 means a missing argument. Code 408 covers an invalid name, a false result from
      // deleteProject, and a ProjectException, with the exception message appended in that last
      // case.
      if(tokenizer == null || !tokenizer.hasMoreTokens()) {
         output.queueResponse(400, null);
         return false;
      } else {
         // Only the first token is used; any further tokens are ignored.
         String projectName = ProjectManager.normalizeProjectName(tokenizer.nextToken());
         if(projectName == null) {
            output.queueResponse(408, "Invalid project name");
            return false;
         } else {
            try {
               if(ProjectManager.deleteProject(projectName, output)) {
                  this.reportSuccess(output);
               } else {
                  output.queueResponse(408, "Unable to delete file");
               }
            } catch (ProjectException e) {
               output.queueResponse(408, "Error deleting file:" + e.getMessage());
            }

            // Every path returns false, whether or not the deletion worked; the outcome travels
            // only in the queued response.
            return false;
         }
      }
   }
}
