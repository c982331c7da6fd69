package unnamed;

import com.brinono.cgate.cbus.app.LabelSupportingApplication;
import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * Reads the eight key function indicators of a unit (LABEL KFIGET). queryKfi reports them as
 * "kfi1=" to "kfi8=" lines.
 */
public final class GetKeyFunctionIndicatorsCommand
extends Command
{
  /**
   * Constructor.
   */
  public GetKeyFunctionIndicatorsCommand()
  {
    super();
    accessController = new AccessLevel(4);
    description = "Get the key function indicators of a unit";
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
    AddressMatches applicationList;
    String currentArg = null;
    try
    {
      // read the arguments
      currentArg = nextToken(args);
      applicationList = requireObject(currentArg, output, "<application>", context);
      // The unit ID must lie in 0 to 255, the range of unit addresses on a network.
      int unitID = requireIntegerRange(nextToken(args), output, "<unit-id>", 0, 255);
      checkNoExtraArgs(args, output);

      // An application argument may match several objects. Each one is asked about the same unit
      // and gets its own response line.
      for (Enumeration appElements = applicationList.objects.elements(); appElements.hasMoreElements();)
      {
        ManagedObject rawTarget = (ManagedObject)appElements.nextElement();
        // An object that cannot hold labels answers 402 with the argument as typed. The loop then
        // goes on to the next match.
        if (!(rawTarget instanceof LabelSupportingApplication))
        {
          // Application specified does not support labelling.
          output.queueResponse(402, currentArg);
          continue;
        }

        LabelSupportingApplication target = (LabelSupportingApplication)rawTarget;
        try
        {
          // Any failure answers with the argument and the exception text, and the loop goes on. A
          // bad parameter or a number that does not parse answers 405; a failed query answers 408.
          target.queryKfi(unitID, output);
          // queryKfi queues its own lines; they go out with the success line.
          reportSuccess(output);
        }
        catch (MethodParameterException ex)
        {
          output.queueResponse(405, currentArg + " (" + ex.getMessage() + ")");
        }
        catch (MethodException ex)
        {
          output.queueResponse(408, currentArg + " (" + ex.getMessage() + ")");
        }
        catch (NumberFormatException ex)
        {
          output.queueResponse(405, currentArg + " (" + ex.getMessage() + ")");
        }
      }
    }
    catch (ArgException ex)
    {
      // No response is queued here for a bad argument.
      return false;
    }

    // The result always goes back through output, never through the return value.
    return false;
  }
}
