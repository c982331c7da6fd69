package unnamed;

/**
 * This command sends the OFF message to an object. The object
 * must resolve to a CBus Group to process this message; everything
 * else is done as OnCommand does it.
 */

public class OffCommand extends OnCommand
{

   /** The Command constructor sets the method, the required access level
    * and the help lines for this command. */
   public OffCommand()
   {
      // Only the method and the help lines differ from OnCommand. Argument handling, including
      // FORCE, is inherited.
      method = "Off";
      setHelpLines(new String[]{
         "syntax: OFF <object-id> [FORCE]",
         "Sends an off message to the object.",
         "<object-id> must resolve to a CBus Group.",
         "FORCE issues the message regardless of network state."}
      );
   }
}
