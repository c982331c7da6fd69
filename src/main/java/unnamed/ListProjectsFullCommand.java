/*
 * Implements PROJECT DIRFULL. It lists the same projects as PROJECT DIR, under the same access
 * level and the same error and empty-list handling, but in a quoted name-and-description format.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import java.util.ArrayList;
import java.util.StringTokenizer;

public final class ListProjectsFullCommand extends Command {
   public ListProjectsFullCommand() {
      this.accessController = new AccessLevel(5);
      this.description = "Return a list of available projects on the C-Gate Server";
      this.setHelpLines(new String[]{"syntax: PROJECT DIRFULL [ <path> ]", "List available projects in default project directory, or at <path>", "<path> (optional) is the path name to the directory to search for projects"});
   }

   @Override
   protected final boolean execute(ClientSession session, StringTokenizer tokenizer, CommandOutput output) {
      String path = this.readRemaining(tokenizer);

      ArrayList projects;
      try {
         projects = ProjectManager.listProjectFiles(path);
         output.debug("canonical path=" + ProjectManager.getProjectDirectoryPath(path));
      } catch (Exception e) {
         // A failure in either listing or path resolution yields one 408 response with the
         // exception message.
         output.queueResponse(408, e.getMessage());
         return false;
      }

      if(projects.size() == 0) {
         output.queueResponse(124, "no projects found");
         return false;
      } else {
         for(int i = 0; i < projects.size(); ++i) {
            // The description repeats the project name, so a project "home" is reported as
            // project="home" desc="home".
            output.queueResponse(123, "project=\"" + (String)projects.get(i) + "\" desc=" + "\"" + (String)projects.get(i) + "\"");
         }

         return false;
      }
   }
}
