package unnamed;

import com.brinono.cgate.cbus.app.LabelSupportingApplication;
import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * Writes the eight key function indicators of a unit (LABEL KFISET), in the order KFIGET
 * reports them: kfi1 to kfi8, each 0 to 15.
 */
public final class SetKeyFunctionIndicatorsCommand
extends Command
{
  /**
   * Constructor.
   */
  public SetKeyFunctionIndicatorsCommand()
  {
    super();
    accessController = new AccessLevel(4);
    description = "Set the key function indicators of a unit";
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
      int unitID = requireIntegerRange(nextToken(args), output, "<unit-id>", 0, 255);
      // Each indicator is one nibble of the four bytes written to the unit.
      int[] kfi = new int[8];
      for (int i = 0; i < 8; i++)
      {
        kfi[i] = requireIntegerRange(nextToken(args), output, "<kfi" + (i + 1) + ">", 0, 15);
      }
      checkNoExtraArgs(args, output);

      for (Enumeration appElements = applicationList.objects.elements(); appElements.hasMoreElements();)
      {
        ManagedObject rawTarget = (ManagedObject)appElements.nextElement();
        if (!(rawTarget instanceof LabelSupportingApplication))
        {
          // Application specified does not support labelling.
          output.queueResponse(402, currentArg);
          continue;
        }

        LabelSupportingApplication target = (LabelSupportingApplication)rawTarget;
        try
        {
          // kfi1/kfi2 pack into the first byte, low nibble first, and so on, the same order
          // CBusKfiQueryCommand.parseNibbles reads them back.
          target.sendLabelExtended(unitID, kfi[0], kfi[1], kfi[2], kfi[3], kfi[4], kfi[5], kfi[6], kfi[7], output.getInfo());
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
      return false;
    }

    return false;
  }
}
