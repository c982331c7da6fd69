/*
 * Resolves a network address and writes an XML snippet between a 343 and a 344 response. It has
 * one Network element per matched network and one Unit element per occupied unit address, with the
 * same fields as NetworkXmlCommand plus a State and an OnlineStatus word. Output is captured and
 * flushed before the end marker. The optional words "withsync" and "withpsync" trigger a network
 * process call and a per-unit checkAndLoad first. Non-network matches get 402 responses outside
 * the XML.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.AddressParseException;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;

public final class NetworkXmlStatusCommand extends Command
{
  public NetworkXmlStatusCommand()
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

    // Options may come in any order and are matched ignoring case; a single unknown word fails the
    // command before any address is resolved.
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
    
    // A null match set gets a bare 401, and so does an empty one below, so no empty snippet is
    // ever opened.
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
  
    output.queueResponse(343, "Begin XML Snippet");
    PrintWriter pw = new PrintWriter(output.getCaptureWriter());

    Enumeration num = matches.objects.elements();
    while (num.hasMoreElements())
    {
      ManagedObject obj;
      if ((obj = (ManagedObject)num.nextElement()) instanceof CBusNetwork)
      {
        CBusNetwork obj_cn = (CBusNetwork)obj;
      
        pw.print("<Network>\r\n");
  
        // The process call runs once per network, before its unit loop.
        if (forceLoadLay)
          obj_cn.process(null, false, -1);
        
        for (int j = 0; j < 256; ++j)
        {
          PollState entry;
          SlotTable2 slotTable = obj_cn.slotTable;
          // Flagged slots are written as DUPLICATE entries with only an address, so their
          // OnlineStatus is never computed.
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
            // checkAndLoad uses the caller's context and runs before any field of this unit is
            // printed.
            if (forceLoadLab)
              cbunit.checkAndLoad(caller.getContext());
            
            pw.print(" <Unit>\r\n");
            pw.print("  <Type>" + cbunit.getUnitType() + "</Type>\r\n");
            pw.print("  <Version>" + cbunit.getName3() + "</Version>\r\n");
            pw.print("  <SerialNo>" + cbunit.getNoneLabel() + "</SerialNo>\r\n");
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
            pw.print("  <State>" + cbunit.getState() + "</State>\r\n");

            // status codes checked in order: 0 new, 2 missing, 1 online, 3 error, 4 duplicate
            Boolean online = obj_cn.getOnlineUnitFlags()[j] == 1;
            // online is true only when the network's flag for this address equals 1. The first
            // checkStatus call that returns true decides the word, so a unit matching both code 0
            // and code 1 is written as "new". When no code matches, "unknown" is written.
            pw.print("  <OnlineStatus>" +
            (obj_cn.checkStatus(j, 0, online) ? "new" :
            obj_cn.checkStatus(j, 2, online) ? "missing" :
            obj_cn.checkStatus(j, 1, online) ? "online" :
            obj_cn.checkStatus(j, 3, online) ? "error" :
            obj_cn.checkStatus(j, 4, online) ? "duplicate" :
            "unknown") +
            "</OnlineStatus>\r\n");
  
            pw.print(" </Unit>\r\n");
          }
        }
        pw.print("</Network>\r\n");
      } else {
        output.queueResponse(402, obj.eventSource.getOutputName());
      }
      
    }
     
    // The capture is flushed before the end marker is queued.
    output.flushCapture();
    output.queueResponse(344, "End XML Snippet");
        
    return false;
    
  }
  
  /**
   * Gives "yes" or "no" for the Burden and Clock flags.
   */
  private static String toYesNo(boolean value)
  {
    return value ? "yes" : "no";
  }
}
