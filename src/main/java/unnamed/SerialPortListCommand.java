/*
 * Lists the local serial ports from the selected port library, one 125 response per port with
 * status inuse or available, or a single 126 response when the library reports none.
 */
package unnamed;

import com.brinono.cgate.cbus.net.CBusSerialNetwork;
import com.brinono.cgate.cmd.Command;
import com.brinono.portpower.common.PortSupporterException;

import java.util.StringTokenizer;

public final class SerialPortListCommand extends Command
{
  public SerialPortListCommand()
  {
    this.accessController = new AccessLevel(4);
    String str = "Return a list of local serial ports";

    this.description = str;
    setHelpLines(new String[] { "syntax: PORT LIST", "Return a list of local serial ports interfaces on the server." });
  }

  @Override
  protected final boolean execute(ClientSession context, StringTokenizer tokenizer, CommandOutput output)
  {
    // Runs before the argument check, so initialization happens even when the command is then
    // rejected.
    CBusSerialNetwork.initialize();
    if ((tokenizer != null) && (tokenizer.hasMoreTokens())) {
      output.queueResponse(400, null);
      return false;
    }

    PortLibraryManager manager = PortLibraryManager.getInstance();
    // A null supporter means PortLibraryManager selected no library; it is reported rather than
    // dereferenced.
    if (manager.supporter == null)
    {
      output.queueResponse(408, "No active port library!  This is a SERIOUS problem.  Please report this to technical support.");


      return false;
    }

    String[] ports = null;
    try {
      manager = PortLibraryManager.getInstance();
      ports = manager.supporter.listPorts();
    } catch (PortSupporterException e) {
      output.queueResponse(408, "Failure in port library: " + e.getMessage());

      return false;
    }
    String port;
    // A null array and an empty one are treated alike.
    if ((ports == null) || (ports.length == 0)) {
      output.queueResponse(126, "no ports found");
    }
    else {
      String[] portList = ports; int count = ports.length; for (int m = 0; m < count; m++) { port = portList[m];
        String status = "available";
        manager = PortLibraryManager.getInstance();
        // Status comes from the library's isPortOpen, checked per port at the moment of listing.
        if (manager.supporter.isPortOpen(port)) {
          status = "inuse";
        }
        output.queueResponse(125, "port=" + port + " status=" + status);
      }

    }

    return false;
  }
}
