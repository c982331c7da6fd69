/*
 * Resolves a network address and writes an XML snippet between a 343 and a 344 response. The
 * snippet has one Network element per matched network and one Unit element per occupied unit
 * address, holding type, version, serial, address, part name, the application pair, groups,
 * voltage and two yes/no flags. Text goes to the output's capture writer and is released by
 * flushCapture. The optional words "withsync" and "withpsync" request a network-wide process call
 * and a per-unit checkAndLoad before values are read.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.AddressParseException;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;

public final class NetworkXmlCommand extends Command
{
  public NetworkXmlCommand()
  {
    this.accessController = new AccessLevel(2);
  }
  
  @Override
  protected final boolean execute(ClientSession caller, StringTokenizer tokenizer, CommandOutput output)
  {

    String netAdrStr;
    if ((netAdrStr = nextToken(tokenizer)) == null)
    {
      reportFailure(output);
      return false;
    }

    boolean forceLoadLay = false;
    boolean forceLoadLab = false;
    String paramStr;

    // Each trailing word must be one of the two options, matched ignoring case and in any order.
    // Any other word fails the whole command before the address is resolved.
    while (tokenizer.hasMoreTokens())
    {
      if ((paramStr = tokenizer.nextToken()).equalsIgnoreCase("withsync"))
      {
        forceLoadLay = true;
        continue;
      }
      if (paramStr.equalsIgnoreCase("withpsync"))
      {
        forceLoadLab = true;
        continue;
      }
      reportFailure(output);
      return false;
    }
    
    AddressMatches matches;
    AddressResolver adrpsr;
    try
    {
      adrpsr = new AddressResolver();
      matches = AddressResolver.resolve(caller.getLabel(), netAdrStr, false, null);
    }
    catch (AddressParseException excp)
    {
      output.queueResponse(401, excp.getMessage());
      return false;
    }
    
    if (matches == null)
    {
      output.queueResponse(401, null);
      return false;
    }

    if (matches.objects.size() <= 0)
    {
      output.queueResponse(401, null);
      return false;
    }
     
    // The begin marker is queued before the capture writer is opened, so the XML follows it.
    output.queueResponse(343, "Begin XML Snippet");
    PrintWriter pw = new PrintWriter(output.getCaptureWriter());

    Enumeration num = matches.objects.elements();
    while (num.hasMoreElements())
    {
      ManagedObject obj;
      if ((obj = (ManagedObject)num.nextElement()) instanceof CBusNetwork)
      {
        CBusNetwork obj_cn = (CBusNetwork)obj;
        if (obj_cn == null)
        {
          output.queueResponse(401, null);
          return false;
        }
     
        pw.print("<Network>\r\n");

        // The network-wide process call runs once per network, before any of its units is read.
        if (forceLoadLay)
          obj_cn.process(null, false, -1);
        
        for (int j = 0; j < 256; ++j)
        {
          PollState entry;
          SlotTable2 slotTable = obj_cn.slotTable;
          // Duplicate slots still emit a Unit element, carrying only the error and the decimal
          // address.
          if ((entry = slotTable.slots[j]).flagged)
          {
        
            pw.print(" <Unit>\r\n");
            pw.print("  <Error>DUPLICATE</Error>\r\n");
            pw.print("  <Address>" + Integer.toString(j) + "</Address>\r\n");
            pw.print(" </Unit>\r\n");
          }
          else
          {
            CBusUnit cbunit = obj_cn.getUnit(j);
            if (cbunit == null)
              continue;

            // checkAndLoad runs per unit with the caller's context, just before that unit's fields
            // are written.
            if (forceLoadLab)
              cbunit.checkAndLoad(caller.getContext());
            
            pw.print(" <Unit>\r\n");
            pw.print("  <Type>" + cbunit.getUnitType() + "</Type>\r\n");
            pw.print("  <Version>" + cbunit.getName3() + "</Version>\r\n");
            pw.print("  <SerialNo>" + cbunit.getNoneLabel() + "</SerialNo>\r\n");
            // Addresses here are decimal only, with no hex form.
            pw.print("  <Address>" + Integer.toString(j) + "</Address>\r\n");

            int[] data = cbunit.getData();
            pw.print("  <PartName>" + cbunit.getPartName() + "</PartName>\r\n");
            pw.print("  <Application>" + 
                  Integer.toString(data[0]) + ", " +
                  Integer.toString(data[1]) + "</Application>\r\n");
            pw.print("  <Groups>" + cbunit.getUnitDescription() + "</Groups>\r\n");
            pw.print("  <Voltage>" + cbunit.getTerminalKey() + "</Voltage>\r\n");
            pw.print("  <Burden>" + 
              toYesNo(cbunit.isLocked()) + "</Burden>\r\n");
            pw.print("  <Clock>" + 
              toYesNo(cbunit.isDirty()) + "</Clock>\r\n");
            pw.print(" </Unit>\r\n");
          }
        }
        pw.print("</Network>\r\n");
      } else {
        // Non-network matches are reported as 402 responses, not inside the XML.
        output.queueResponse(402, obj.eventSource.getOutputName());
      }
    }

    
    // The capture is flushed before the end marker is queued.
    output.flushCapture();
    output.queueResponse(344, "End XML Snippet");

    return false;
  }
  
  /**
   * Renders a flag as "yes" or "no" for the Burden and Clock elements.
   */
  private static String toYesNo(boolean value)
  {
    return value ? "yes" : "no";
  }
}
