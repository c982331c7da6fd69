package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodNotFoundException;
import com.brinono.cgate.sys.expose.MethodParameterException;
import com.brinono.cgate.sys.expose.MethodSecurityException;

import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * This command sends the ON message to an object. The object
 * must resolve to a CBus Group to process this message.
 */

public class OnCommand extends Command
{
   /** The method the command invokes on each object; OffCommand sends "Off". */
   protected String method = "On";

   /** The Command constructor sets the required access level
    * and the help lines for this command. */
   public OnCommand()
   {
      accessController = new AccessLevel(3);
      setHelpLines(new String[]{
         "syntax: ON <object-id> [FORCE]",
         "Sends an on message to the object.",
         "<object-id> must resolve to a CBus Group.",
         "FORCE issues the message regardless of network state."}
      );
   }

   /**
    * The isEnabled() command returns true if the current OnCommand
    * implementation is enabled.
    * @return true since the command is always enabled.
    */
   public boolean isEnabled()
   {
      return true;
   }

   /**
    * Processes the ON command to send an ON message to a Group.
    * The syntax of the ON command is as follows:
    * <p>ON group-address [ force ]</p>
    * where the [ force ] is optional.
    *
    * @param cs the ClientSession issuing the ON command.
    * @param st the StringTokenizer from the command line.
    * @param out the CommandOutput to write responses to.
    * @return always false. */

   @Override
   protected final boolean execute(ClientSession cs, StringTokenizer st,
       CommandOutput out)
   {
      String forceValue;
      AddressMatches addrs;
      boolean force;

      try {
         addrs = findObject(nextToken(st), out, "<object-id>", cs, true, "auto");
         forceValue = nextToken(st);
         // The last argument true lets the FORCE keyword be absent, presumably on a null token;
         // any other word raises ArgException.
         force = checkKeyword(forceValue, out, "[force]", "force", true);
         // Arguments are all read before any object is touched, so a malformed line sends nothing
         // to any group.
         checkNoExtraArgs(st, out);
      }
      catch (Command.ArgException e) {
         // The argument helpers write their own error response, so nothing more is written here.
         return false;
      }

      Enumeration enumAddrs = addrs.objects.elements();
      ManagedObject mo;

      while (enumAddrs.hasMoreElements()) {

         mo = (ManagedObject)enumAddrs.nextElement();
         String methodParameters = "";

         // With no FORCE the On method gets an empty parameter string.
         if (force) methodParameters += "force";

         // Attempt to invoke the method. If an exception is raised,
         // write out the related response code and exception text.
         try {

            MethodResult result;
            // Each matched object is invoked separately, so one failure does not stop the rest;
            // each writes its own response line.
            result = mo.invokeMethod(method, cs, methodParameters,
                  new ResponseWriter(out));

            if (result.success) {
               out.queueResponse(200, mo.eventSource.getAddress());
            }
            else {
               // A method that runs but reports failure gets the same 408 code as a general
               // MethodException.
               out.queueResponse(408, mo.eventSource.getAddress());
            }

         }
         catch (MethodSecurityException e) {
            out.queueResponse(420, mo.eventSource.getAddress() +
                  " (" + e.getMessage() + ")");
         }
         catch (MethodNotFoundException e) {
            out.queueResponse(402, mo.eventSource.getAddress() +
                  " (" + e.getMessage() + ")");
         }
         catch (MethodParameterException e) {
            out.queueResponse(405, mo.eventSource.getAddress() +
                  " (" + e.getMessage() + ")");
         }
         catch (MethodException e) {
            out.queueResponse(408, mo.eventSource.getAddress() +
                  " (" + e.getMessage() + ")");
         }

      }

      // The command reports through out, never through the return value.
      return false;
   }

}
