package unnamed;

import com.brinono.cgate.cbus.app.LabelSupportingApplication;
import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * Clears the DLT labelling on a unit, either for all keys or for a single key.
 */
public final class ClearDltLabelCommand
extends Command
{
  /**
   * Constructor.
   */
  public ClearDltLabelCommand()
  {
    super();
    accessController = new AccessLevel(4);
    description = "Clear DLT Labelling on a unit";
  }

  /**
   * Executes the command.
   * @param context command context containing the information needed to execute the command
   * @param args string arguments to this command
   * @param output output object capable of responding to the command
   * @return always returns false
   */
  @Override
  protected final boolean execute(ClientSession context, StringTokenizer args, CommandOutput output)
  {
    // Read and validate the target application token
    AddressMatches applicationList;
    String currentArg = null;
    try
    {
      // read the arguments
      currentArg = nextToken(args);
      applicationList = requireObject(currentArg, output, "<application>", context);
      int unitID = requireIntegerRange(nextToken(args), output, "<unit-id>", 0, 255);
      // The key number is optional; the branch below treats -1 as not given and clears every key.
      int keyNumber = parseIntegerRange(nextToken(args), output, "<key-number>", 1, 8, false);
      // Extra arguments end the command through ArgException before anything is sent.
      checkNoExtraArgs(args, output);

      for (Enumeration appElements = applicationList.objects.elements(); appElements.hasMoreElements();)
      {
        ManagedObject rawTarget = (ManagedObject)appElements.nextElement();
        // Each application that does not support labels gets a 402, and the loop goes on to the
        // next.
        if (!(rawTarget instanceof LabelSupportingApplication))
        {
          // Application specified does not support labelling.
          output.queueResponse(402, currentArg);
          continue;
        }

        LabelSupportingApplication target = (LabelSupportingApplication)rawTarget;
        try
        {
          if (keyNumber == -1)
          {
            // No key number given: clear the labels of all keys
            CommandSource ccs = output.getInfo();
            CBusLabelSetCommand ccmd = new CBusLabelSetCommand(ccs);
            ccmd.bind(ManagedObject.getMethodsFor(ccs), target.network);
            ccmd.configure(unitID);
            try
            {
              ccmd.send();
            }
            catch (CBusCommandException ex)
            {
              // Wrapping in MethodException sends the failure to the 408 handler below, so the
              // remaining applications are still processed.
              throw new MethodException("command failed: " + ex.getMessage());
            }
          }
          else
          {
            // Only want to clear one specific keynumber
            CommandSource ccs = output.getInfo();
            CBusSetCommand ccmd = new CBusSetCommand(ccs);
            ccmd.bind(ManagedObject.getMethodsFor(ccs), target.network);
            ccmd.configure(unitID, keyNumber);

            // Send the command and get the result and report command complete
            try
            {
              ccmd.send();
            }
            catch (CBusCommandException ex)
            {
              throw new MethodException("command failed: " + ex.getMessage());
            }
          }
          // Success is reported once for each application whose send did not throw.
          reportSuccess(output);
        }
        catch (MethodParameterException ex)
        {
          // Parameters supplied were not valid
          output.queueResponse(405, currentArg + " (" + ex.getMessage() + ")");
        }
        catch (MethodException ex)
        {
          // Command failed for some other reason
          output.queueResponse(408, currentArg + " (" + ex.getMessage() + ")");
        }
        catch (NumberFormatException ex)
        {
          // A supplied value could not be parsed
          output.queueResponse(405, currentArg + " (" + ex.getMessage() + ")");
        }

      }

    }
    catch (ArgException ex)
    {
      // Argument errors end the command before any application is processed.
      return false;
    }

    // Every path returns false.
    return false;
  }
}
