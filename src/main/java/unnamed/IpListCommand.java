/*
 * Lists the server's IP addresses: every non-loopback address of every network interface becomes
 * one 127 response paired with the interface's trimmed display name, and a 128 response follows
 * when none were found.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.StringTokenizer;

public final class IpListCommand extends Command
{
  public IpListCommand()
  {
    this.accessController = new AccessLevel(4);
    String str = "Return a list of IP interfaces on the C-Gate server";

    this.description = str;
    setHelpLines(new String[] { "syntax: PORT IPLIST", "Return a list of IP interfaces on the server." });
  }

  @Override
  protected final boolean execute(ClientSession context, StringTokenizer tokenizer, CommandOutput output)
  {
    // The command takes no arguments; any token is rejected before interfaces are read.
    if ((tokenizer != null) && (tokenizer.hasMoreTokens())) {
      output.queueResponse(400, null);
      return false;
    }

    Enumeration interfaces = null;
    try {
      interfaces = NetworkInterface.getNetworkInterfaces();
    } catch (SocketException e) {
      output.queueResponse(408, "Socket exception" + e.getMessage());
      return false;
    }

    int i = 0;
    while (interfaces.hasMoreElements()) {
      NetworkInterface networkInterface = (NetworkInterface)interfaces.nextElement();

      String displayName = networkInterface.getDisplayName();

      // A null display name is reported as an empty interface name.
      String name = "";
      if (displayName != null) {
        name = displayName.trim();
      }
      Enumeration addresses = networkInterface.getInetAddresses();

      while (addresses.hasMoreElements()) {
        InetAddress inetAddress = (InetAddress)addresses.nextElement();

        String hostAddress = inetAddress.getHostAddress();
        // Loopback addresses are skipped and not counted, so a host with only loopback gets the
        // 128 response; an interface with several addresses yields one line for each.
        if (!inetAddress.isLoopbackAddress()) {
          output.queueResponse(127, "address=" + hostAddress + " interface=" + name);

          i++;
        }
      }

    }

    if (i == 0) {
      output.queueResponse(128, "no interfaces found");
    }
    return false;
  }
}
