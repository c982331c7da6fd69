/*
 * Resolves one address argument against the caller's label and queues a plain-text report as 320
 * lines for each matched network. Each report has a header with interface type, address and state,
 * then the unit count and one line per occupied unit address. It then lists each present
 * application with its groups or net vars, and ends with "-end-". Matches that are not networks
 * get a 402 with their name. A missing argument, a parse error or a null or empty match set ends
 * the command before any report line.
 */
package unnamed;

import com.brinono.cgate.cbus.app.CBusPhantomGroup;
import com.brinono.cgate.cbus.app.lighting.CBusLightingApplication;
import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.AddressParseException;

import java.util.Enumeration;
import java.util.StringTokenizer;

public final class NetworkInfoCommand extends Command
{
  public NetworkInfoCommand()
  {
    this.accessController = new AccessLevel(2);
  }
  
  @Override
  protected final boolean execute(ClientSession caller, StringTokenizer tokenizer, CommandOutput output)
  {
    
    String netAdrStr;
    // The network address is required; without it the generic failure response is queued and
    // nothing is resolved.
    if ((netAdrStr = nextToken(tokenizer)) == null)
    {
      reportFailure(output);
      return false;
    }

    
    AddressResolver adrpsr;
    AddressMatches matches;
    try
    {
      adrpsr = new AddressResolver();
      // A malformed address raises AddressParseException, whose message is returned with code 401.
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

    // An address that parses but matches nothing is also reported as 401, so the loop below always
    // sees at least one object.
    if (matches.objects.size() <= 0)
    {
      output.queueResponse(401, null);
      return false;
    }

    int i = 0;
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

        output.queueResponse(320, " Network name:" + obj_cn.name + 
          " type=" + obj_cn.getInterfaceType() + 
          " address=" + obj_cn.getInterfaceAddress() +
          " state=" + obj_cn.getState() );
        
        output.queueResponse(320, "  Unit count=" + Integer.toString(obj_cn.getUnitCount()));
        output.queueResponse(320, " Units:");
        
        // Unit addresses run from 0 to 255. A flagged slot in the network's slot table is reported
        // as a duplicate without looking up a unit, and addresses with no unit are skipped
        // silently.
        for (int j = 0; j < 256; ++j)
        {
          PollState entry;
          SlotTable2 slotTable = obj_cn.slotTable;
          if ((entry = slotTable.slots[j]).flagged)
          {
            i = j;
            
            String errLabel = obj_cn.eventSource.getOutputName() + "/p/" + Integer.toString(i);
            // Addresses appear both in decimal path form and in hex after a dollar sign; for
            // example, flagged slot 26 prints as ".../p/26 ($1a) error=DUPLICATE".
            output.queueResponse(320, errLabel + " ($" + Integer.toString(j, 16) + ")" + 
              " error=DUPLICATE");
          }
          else
          {
            CBusUnit cbunit = obj_cn.getUnit(j);
            if (cbunit == null)
              continue;
            // The first two getData entries are shown in decimal and then in hex, so a value of 56
            // prints as 56($38).
            output.queueResponse(320, cbunit.eventSource.getOutputName() + " ($" + Integer.toString(j, 16) + ")" + 
              " type=" + cbunit.getUnitType() + " " + "app=" + 
              cbunit.getData()[0] + "($" +
              Integer.toString(cbunit.getData()[0], 16) + ")," + 
              cbunit.getData()[1] + "($" + 
              Integer.toString(cbunit.getData()[1], 16) + ")" + 
              " state=" + cbunit.getState() +
              " groups=" + cbunit.getUnitDescription());
          }
        }
        

        output.queueResponse(320, "Applications:");
        // Application numbers 0 to 254 are probed. Lighting applications list their groups, any
        // other non-null application lists its net vars, and null results print nothing.
        for (int j = 0; j < 255; ++j)
        {
          NetworkApplication app;
          app = obj_cn.getApplication(j, false);
          if (app instanceof CBusLightingApplication)
          {
             
            output.queueResponse(320, " Application " + Integer.toString(j) + 
                  " ($" + Integer.toString(j, 16) + ")" + 
                  " [" + app.getName2() + "]");
            output.queueResponse(320,  " Groups:");
            for (int k = 0; k < 256; ++k)
            {
              Group2 group;
              String infoStr = "";
              if ((group = app.findUnit(k)) == null)
                continue;
              // When a group is both an area and a phantom, the phantom tag wins because it is
              // assigned second.
              if (group.areaFlag) 
                infoStr = "(area)";
              if ((group instanceof CBusPhantomGroup)) 
                infoStr = "(phantom)";
              output.queueResponse(320,  "  " + group.eventSource.getOutputName() + 
                " ($" + Integer.toString(k, 16) + ")" + 
                " level=" + Integer.toString(group.getPriority()) + 
                " state=" + group.getState() +
                " units=" + group.getUnitList() +
                " " + infoStr);
            }

          }
          else if (app != null)
          {
             
            output.queueResponse(320, " Application " + Integer.toString(j) + 
              " ($" + Integer.toString(j, 16) + ")" + 
              " [" + app.getName2() + "]");

            output.queueResponse(320, " Net Vars:");
            
            // Net var indexes run up to the application's channel count, and indexes with no
            // controller are skipped.
            for (int k = 0; k < app.getChannelCount(); ++k)
            {
              UnitController unitCtrl;
              if ((unitCtrl = app.setAddress(k)) == null)
                continue;
              output.queueResponse(320, "  " + unitCtrl.eventSource.getOutputName() + 
                " ($" + Integer.toString(k, 16) + ")" + 
                " level=" + Integer.toString(unitCtrl.getPriority()) + 
                " state=" + unitCtrl.getState());
            }
          }
        }
        output.queueResponse(320, "-end-");
      } else {
        // Each non-network match gets its own 402 line, so a mixed match set produces both network
        // reports and errors.
        output.queueResponse(402, obj.eventSource.getOutputName());
      }
      
    }
    
    return false;
    
  }
}
