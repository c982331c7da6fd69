/*
 * Handles the port scan command: it parses an optional address and an optional fast keyword, then
 * runs two UDP discovery rounds inline, the same way CniScanner.scan does, queuing one 129
 * response per accepted reply. The first round queries port 30718 for 3000 ms, the second port
 * 20050 for 2000 ms; without fast, each first-round device is also probed over TCP. A 130 response
 * marks an empty scan, and any exception during scanning becomes a 408.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;

import java.net.DatagramPacket;
import java.util.Enumeration;
import java.util.StringTokenizer;

public final class CniScanCommand extends Command
{
  public CniScanCommand()
  {
    this.accessController = new AccessLevel(4);
    String str = "Scan an IP address range for C-Bus Network Interfaces";

    this.description = str;
    setHelpLines(new String[] { "syntax: PORT CNISCAN [<ip-address>] [FAST]", "Scan an IP address range for any C-Bus Network Interfaces", " <ip-address> (optional) an IP address or broadcast address", "  that will be scanned.", " [FAST] do not attempt to connect to each CNI" });
  }

  @Override
  protected final boolean execute(ClientSession context, StringTokenizer tokenizer, CommandOutput output)
  {
    String address = "";
    int fastMode = 0;
    try
    {
      address = nextToken(tokenizer);
      if (checkKeyword(address, output, "[fast]", "fast", false)) {
        address = nextToken(tokenizer);
        fastMode = 1;
      }
      // With no address token the target is an empty string rather than null.
      if (address != null)
        address = address;
      else
        address = "";
      if (fastMode == 0) {
        String token = nextToken(tokenizer);
        if (checkKeyword(token, output, "[fast]", "fast", false)) {
          token = nextToken(tokenizer);
          fastMode = 1;
        }
      }
      // Leftover tokens end the command here, before any network traffic starts.
      checkNoExtraArgs(tokenizer, output);
    } catch (Command.ArgException e) {
      return false;
    }
    CniScanner scanner = new CniScanner();
    int fastFlag = fastMode; CommandOutput scanOutput = output; String target = address;
    try {
      CniScanner activeScanner = scanner;

      int found = 0;
      DatagramPacket datagramPacket = null;
      activeScanner.log("CNIScanner: sending CNI query");
      Enumeration firstReplies = CniScanner.sendQuery(target, new byte[0], 30718, 3000L).elements();
      String hostAddress;
      String suffix;
      while (firstReplies.hasMoreElements()) {
        datagramPacket = (DatagramPacket)firstReplies.nextElement();
        hostAddress = datagramPacket.getAddress().getHostAddress();
        String status = "unknown";
        byte[] data = datagramPacket.getData();
        activeScanner.log("CNIScanner: received datagram " + StringUtil.toHex(data, datagramPacket.getLength()) + " from " + hostAddress);

        // Only 124-byte replies count; the port is little-endian in bytes 24 and 25, so 0x10 and
        // 0x27 give 0x10 + 0x2700 = 10000.
        if (datagramPacket.getLength() == 124) {
          int portLow = data[24] & 0xFF;
          int portHigh = (data[25] & 0xFF) << 8;
          int port = portLow + portHigh;
          suffix = "";
          // Fast mode leaves the status "unknown" and skips the TCP connect.
          if (fastFlag == 0)
            status = CniScanner.probeAvailability(datagramPacket, port);
          scanOutput.queueResponse(129, new StringBuilder().append("ip-address=").append(hostAddress).append(" status=").append(status).append(" port=").append(Integer.toString(port)).append(suffix).toString());

          found++;
        }
      }

      activeScanner.log("CNIScanner: sending CNI2 query");
      Enumeration secondReplies = CniScanner.sendQuery(target, new byte[0], 20050, 2000L).elements();
      while (secondReplies.hasMoreElements()) {
        datagramPacket = (DatagramPacket)secondReplies.nextElement();
        hostAddress = datagramPacket.getAddress().getHostAddress();
        byte[] data = datagramPacket.getData();
        activeScanner.log(new StringBuilder().append("CNIScanner: received datagram ").append(StringUtil.toHex(data, datagramPacket.getLength())).append(" from ").append(hostAddress).toString());

        // A reply passes only if it is exactly 30 bytes, holds the two fixed leading values and
        // has zero in bytes 10, 15, 21 and 26.
        if (datagramPacket.getLength() != 30) {

          continue;
        }

        int value = data[0] & 0xFF;
        if (value != 203) {
          continue;
        }

        value = data[1] & 0xFF;
        if (value != 129) {
          continue;
        }

        value = data[10] & 0xFF;
        if (value != 0) {
          continue;
        }

        value = data[15] & 0xFF;
        if (value != 0) {
          continue;
        }

        value = data[21] & 0xFF;
        if (value != 0) {
          continue;
        }

        value = data[26] & 0xFF;
        if (value != 0) {
          continue;
        }

        value = data[12] & 0xFF;
        String type = "unknown";
        switch (value) {
        case 1:
            type = "";
          break;
        case 2:
          type = "unknown";
          break;
        case 3:
          type = "WISER";
          break;
        case 4:
          type = "unknown";
          break;
        case 5:
          type = "unknown";
          break;
        case 6:
          type = "WISER2";
          break;
        default:
          type = "unknown";
        }

        // Codes 2, 4 and 5 are dropped after labelling, so their labels never appear; code 1
        // reports an empty type.
        if ((value == 2) || (value == 4) || (value == 5)) {
          continue;
        }

        // Big-endian, unlike the first round: byte 17 is high and byte 18 low, so 0x27 and 0x10
        // give 10000.
        int portHigh = data[17] & 0xFF;
        int port = (data[18] & 0xFF) + (portHigh << 8);
        int stateCode = data[23] & 0xFF;
        String state = "unknown";
        switch (stateCode) {
        case 0:
          state = "available";
          break;
        case 1:
          state = "active";
          break;
        default:
          state = "unknown";
        }

        scanOutput.queueResponse(129, new StringBuilder().append("ip-address=").append(hostAddress).append(" status=").append(state).append(" port=").append(Integer.toString(port)).append(" type=").append(type).toString());


        found++;
      }

      // found spans both rounds, so 130 is queued only when neither round produced a line.
      if ((found == 0) && (scanOutput != null)) {
        scanOutput.queueResponse(130, "");
      }

    }
    catch (Exception e)
    {

      // A bind, send or receive failure in either round lands here; lines already queued from the
      // first round stay queued.
      output.queueResponse(408, "scan failed: " + e.getMessage());
    }
    return false;
  }
}
