package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodNotFoundException;
import com.brinono.cgate.sys.expose.MethodParameterException;
import com.brinono.cgate.sys.expose.MethodSecurityException;

import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * This command sends the RAMP message to an object.
 * The object must resolve to a CBus Group or other object
 * that can be ramped.
 */

public class RampCommand2 extends Command
{

   /** The Command constructor sets the required access level
    * and the help lines for this command. */
   public RampCommand2()
   {

      accessController = new AccessLevel(3);
      setHelpLines(new String[]{

         "syntax: RAMP <object-id> <ramp level> <time> [FORCE]",
         "Sends a ramp message to the specified object, ramping to the <level> in the <time>",
         "<object-id> must resolve to a CBus Group or other object that can be ramped.",
         "<level> is between 0 and 255",
         "<time> is a number of seconds follwed by 's' or a number of",
         "minutes followed by 'm'.",
         "FORCE issues the message regardless of network state."}
      );
   }

   /**
    * The isEnabled() command returns true if this command
    * is enabled.
    * @return true since the command is always enabled.
    */
   public boolean isEnabled()
   {
      return true;
   }

   /**
    * Processes the RAMP command to send a RAMP message to a Group.
    * The syntax is RAMP object-id ramp-level [ time ] [ force ]
    *
    * @param cs the ClientSession issuing the RAMP command.
    * @param st the StringTokenizer from the command line.
    * @param out the CommandOutput to write responses to.
    * @return always false. */

   @Override
   protected final boolean execute(ClientSession cs, StringTokenizer st,
         CommandOutput out)
   {
      String rampValue, speedValue, forceValue;
      AddressMatches addrs;
      // force stays false when no time token is given.
      boolean force = false;

      // Ramp time used when the command line gives no time, sent as "0".
      String speed = "0";

      try {
         addrs = findObject(nextToken(st), out, "<object-id>", cs, true, "auto");
         rampValue = requireString(nextToken(st), out, "<level>");
         speedValue = nextToken(st);

         if (speedValue != null) {

            // Passing false here treats a non-FORCE word as the time rather than an error, so
            // "RAMP x 128 force" is read as level 128, default time, forced.
            if (force = checkKeyword(speedValue,
                  out, "[force]", "force", false)) {
               // FORCE given in place of the time; the default time stays
            }
            else {
               speed = requireString(speedValue, out, "<time>");
               forceValue = nextToken(st);
               // After a time, a following token is optional but, if present, must be FORCE.
               force = checkKeyword(forceValue,
                     out, "[force]", "force", true);
            }
         }

         // Any token after the optional FORCE rejects the whole command before anything is sent.
         checkNoExtraArgs(st, out);
      }
      catch (Command.ArgException e) {
         return false;
      }

      Enumeration enumAddrs = addrs.objects.elements();
      ManagedObject mo;

      while (enumAddrs.hasMoreElements()) {

         mo = (ManagedObject)enumAddrs.nextElement();
         // Level and time are passed as text, unchecked here, e.g. "128 4s" or "128 4s force".
         String methodParameters = "" + rampValue + " " + speed;
         if (force) methodParameters += " force";

         // Attempt to invoke the method. If an exception is raised,
         // write out the related response code and exception text.
         try {

            MethodResult result;
            result = mo.invokeMethod("Ramp", cs, methodParameters,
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

      return false;
   }

}
