/*
 * Implements a level-5 command that sends one multi-value write to every unit matched by an
 * address. It is refused with 420 when the allow-recall-write setting is anything other than yes.
 * The arguments are an address, a value in decimal or $hex, and up to eight data bytes. Each
 * matched unit gets its own UnitCommand, and its outcome is reported per unit as 200, 401 or 522.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.AddressParseException;

import java.util.Enumeration;
import java.util.StringTokenizer;

public final class RecallWriteCommand extends Command
{
  public RecallWriteCommand()
  {
    this.accessController = new AccessLevel(5);
  }
  
  @Override
  protected final boolean execute(ClientSession caller, StringTokenizer tokenizer, CommandOutput output)
  {
    int radix = 10;
    boolean false_radix = false;
    int[] data = new int[8];
    
    // The setting defaults to "yes", so writes are allowed unless configured otherwise, and the
    // comparison ignores case.
    String allowRecallWrite = UnitSlot.getConfigValue("allow-recall-write", "yes");
    if (!allowRecallWrite.equalsIgnoreCase("yes"))
    {
         output.queueResponse(420, null);
         return false;
    }

    String addressStr;
    if ((addressStr = nextToken(tokenizer)) == null)
    {
      reportFailure(output);
      return false;
    }
    int value;
    String argStr;
    if ((argStr = nextToken(tokenizer)) == null)
    {
      reportFailure(output);
      return false;
    }
    // A leading dollar sign switches only this value to base 16; for example, "$1F" parses as 31.
    if (argStr.startsWith("$"))
    {
      radix = 16;
      argStr = argStr.substring(1);
    }
    
    try
    {
      value = Integer.parseInt(argStr, radix);
    }
    catch (NumberFormatException e)
    {
      reportFailure(output);
      return false;
    }
    

    int count = 0;
    // At most eight data bytes are read; later tokens are ignored, and count ends as the number
    // actually read.
    while ((tokenizer.hasMoreTokens()) && (count < 8))
    {
      if ((argStr = tokenizer.nextToken()) == null)
      {
        reportFailure(output);
        return false;
      }
   
      // once one data byte is given in hex, the following ones are read as hex too
      if (argStr.startsWith("$"))
      {
        false_radix = true;
        argStr = argStr.substring(1);
      }

      try
      {
        // Each byte must lie from 0 to 255. With the sticky hex flag, "$10 20" yields 16 and then
        // 32.
        data[count] = Integer.parseInt(argStr, false_radix ? 16 : 10);
        if ((data[count] < 0) || (data[count] > 255))
        {
          reportFailure(output);
          return false;
        }
      }
      catch (NumberFormatException e)
      {
          reportFailure(output);
          return false;
      }
      ++count;
    }
    
    // The value's range is checked only after the data bytes, so a bad byte gives a plain failure
    // before an out-of-range value can give 405.
    if ((value > 255) || (value < 0))
    {
      output.queueResponse(405, null);
      return false;
    }
    

    AddressMatches resolver;
    try
    {
      new AddressResolver();
      resolver = AddressResolver.resolve(caller.getLabel(), addressStr, false, null);
    }
    catch (AddressParseException e)
    {
      output.queueResponse(401, e.getMessage());
      return false;
    }
    
    if (resolver == null)
    {
      output.queueResponse(401, null);
      return false;
    }

    Enumeration num = resolver.objects.elements();
    while (num.hasMoreElements())
    {
      ManagedObject obj;
      // Matches that are not units are skipped without any response.
      if (!((obj = (ManagedObject)num.nextElement()) instanceof CBusUnit)) continue;
      CBusUnit obj_r = (CBusUnit)obj;

      UnitCommand writeCmd = new UnitCommand();
      writeCmd.context = caller.getContext();
      writeCmd.setNetwork(obj_r.getNetwork());
      // The same value fills both of the first two parameters, and count tells how many of the
      // eight data slots were filled.
      writeCmd.sendMultiCommand(obj_r.address, value, value, data, count);
      try
      {
        writeCmd.send();
      }
      catch (CBusCommandException e)
      {
        // A send failure is reported for this unit only, and the loop moves on to the next match.
        e.report();
        output.queueResponse(401, null, obj_r.eventSource.getOutputName());
        continue;
      }
      
      // No response and a negative acknowledgement both yield 522 with a reason. Only a positive
      // reply logs a unit change and returns 200.
      if (!writeCmd.hasResponse())
      {
        output.queueResponse(522, null, obj_r.eventSource.getOutputName() + ": No response received");
      }
      else
      {
        if (writeCmd.isNegativeAck())
        {
          output.queueResponse(522, null, obj_r.eventSource.getOutputName() +   ": Negative Acknowledge response received");
        }
        else
        {
           ChangeAdvice.logUnit(obj_r.eventSource);
           output.queueResponse(200, null, obj_r.eventSource.getOutputName());
        }
      }
    }
    

    return false;
  }
}
