package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.dev.CBusEdlt;
import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.DoesNotExistException;

import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * Sends a control command to each EDLT unit that the given address resolves to.
 */
public final class ResetEdltCommand
extends Command
{
  /**
   * Constructor.
   */
  public ResetEdltCommand()
  {
    super();
    accessController = new AccessLevel(4);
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
    new AddressResolver();

    // Read the arguments
    String currentArg = null;
    try
    {
      currentArg = nextToken(args);
      // Exactly one address argument is accepted; anything extra ends the command.
      checkNoExtraArgs(args, output);
    }
    catch (ArgException ex)
    {
      return false;
    }

    // See if we can resolve a unit by this name.
    AddressMatches units = null;
    try
    {
      // Syntax errors give 400. A missing object or an unparsable address gives 401.
      units = AddressResolver.resolve(context.getLabel(), currentArg, false, null);
    }
    catch (AddressSyntaxException ex)
    {
      output.queueResponse(400, ex.getMessage());
      return false;
    }
    catch (DoesNotExistException ex)
    {
      output.queueResponse(401, currentArg + " (" + ex.getMessage() + ")");
      return false;
    }
    catch (AddressParseException ex)
    {
      output.queueResponse(401, currentArg + " (" + ex.getMessage() + ")");
      return false;
    }

    // If we find no units, return an error message
    if (units.objects.size() <= 0)
    {
      // An address that resolves to nothing gives 401 with no text.
      output.queueResponse(401, null);
      return false;
    }

    for (Enumeration appElements = units.objects.elements(); appElements.hasMoreElements();)
    {
      ManagedObject rawTarget = (ManagedObject)appElements.nextElement();
      // Objects that are not EDLT units get a 402 and are skipped.
      if (!(rawTarget instanceof CBusEdlt))
      {
        output.queueResponse(402, currentArg);
        continue;
      }

      CBusEdlt target = (CBusEdlt)rawTarget;
      CommandSource source = output.getInfo();
      // The context comes from the command's source, not from the target unit.
      Address edltContext = ManagedObject.getMethodsFor(source);
      ControlCommand ccmd = new ControlCommand();
      ccmd.bind(edltContext, target.getNetwork());

      // Execute the command, catching any exceptions and returning them
      try
      {
        int[] op = new int[2];
        op[0] = 0xc1;
        op[1] = 0xea;
        // A failure on one unit gives 408 and the loop carries on with the remaining units.
        ccmd.control(target.address, op);
        reportSuccess(output);
      }
      catch (CBusCommandException ex)
      {
        // Command failed, perhaps a timeout
        output.queueResponse(408, currentArg + " (" + ex.getMessage() + ")");
      }
    }
    return false;
  }
}
