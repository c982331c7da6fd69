/*
 * Discovers network interface devices over UDP: sendQuery sends one empty datagram and collects
 * every reply until a deadline, and scan runs two such rounds on different ports, filters replies
 * by length and fixed byte values, and queues one 129 response per device found. probeAvailability
 * checks first-round devices with a TCP connect. log writes scanner traces to the system event
 * log, synchronized on the scanner instance.
 */
package unnamed;

import com.brinono.cgate.cbus.port.CNIScannerException;
import com.brinono.cgate.sys.SysEvent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

public final class CniScanner {
    synchronized void log(String message) {
      SysEvent.logEvent(9, 803, null, message);
    }

    /**
     * Rounds run one after the other, 3000 ms on port 30718 then 2000 ms on port 20050, plus up to
     * 3 s per first-round device when fast is false. A CNIScannerException from either round stops
     * the scan, leaving responses already queued.
     */
    public final void scan(String address, CommandOutput output, boolean fast) throws CNIScannerException, UnsupportedEncodingException {
      int i = 0;
      DatagramPacket datagramPacket = null;
      log("CNIScanner: sending CNI query");
      Vector replies = sendQuery(address, new byte[0], 30718, 3000L);
      for (Enumeration replyEnum = replies.elements(); replyEnum.hasMoreElements();) {
        datagramPacket = (DatagramPacket)replyEnum.nextElement();
        String hostAddress = datagramPacket.getAddress().getHostAddress();
        String status = "unknown";
        byte[] data = datagramPacket.getData();
        log("CNIScanner: received datagram " + StringUtil.toHex(data, datagramPacket.getLength()) + " from " + hostAddress);
        // Only 124-byte replies count; the port is little-endian in bytes 24 and 25, so 0x10 and
        // 0x27 give 10000.
        if (datagramPacket.getLength() == 124) {

          int portLow = data[24] & 0xFF;
          int portHigh = (data[25] & 0xFF) << 8;
          int port = portLow + portHigh;
          String suffix = "";
          if (!fast)
            status = probeAvailability(datagramPacket, port);
          output.queueResponse(129, new StringBuilder().append("ip-address=").append(hostAddress).append(" status=").append(status).append(" port=").append(Integer.toString(port)).append(suffix).toString());

          i++;
        }
      }

      log("CNIScanner: sending CNI2 query");
      replies = sendQuery(address, new byte[0], 20050, 2000L);
      for (Enumeration replyEnum = replies.elements(); replyEnum.hasMoreElements();) {
        datagramPacket = (DatagramPacket)replyEnum.nextElement();
        String hostAddress = datagramPacket.getAddress().getHostAddress();
        byte[] data = datagramPacket.getData();
        log(new StringBuilder().append("CNIScanner: received datagram ").append(StringUtil.toHex(data, datagramPacket.getLength())).append(" from ").append(hostAddress).toString());

        // Replies of any other length, or without the two fixed leading values and zero in bytes
        // 10, 15, 21 and 26, are skipped silently; they are still logged above.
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

        // Type codes 2, 4 and 5 are rejected after labelling; code 1 yields an empty type label.
        if ((value == 2) || (value == 4) || (value == 5)) {
          continue;
        }

        // Big-endian, the opposite of the first round: byte 17 is high and byte 18 low, so 0x27
        // and 0x10 give 10000.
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

        output.queueResponse(129, new StringBuilder().append("ip-address=").append(hostAddress).append(" status=").append(state).append(" port=").append(Integer.toString(port)).append(" type=").append(type).toString());


        i++;
      }

      // i counts devices from both rounds, so 130 appears only when nothing matched.
      if ((i == 0) && (output != null))
        output.queueResponse(130, "");
    }

    /**
     * Returns every datagram received before the deadline, unfiltered and in arrival order; an
     * empty Vector means no replies. The socket binds the same local port that the query targets,
     * so the call fails with CNIScannerException when that port is already in use.
     */
    static Vector sendQuery(String address, byte[] payload, int port, long timeout) throws CNIScannerException {
    	Vector replies = new Vector();

        if ((address == null) || (address.length() <= 0))
            address = "";
          InetAddress target;
          try {
            target = InetAddress.getByName(address);
          }
          catch (UnknownHostException e) {
            throw new CNIScannerException("Can not send to network: " + e.getMessage()); }
          DatagramSocket socket;
          try {
            socket = new DatagramSocket(port);
          }
          catch (SocketException e) {
            throw new CNIScannerException("Can not send to network: " + e.getMessage());
          }

          DatagramPacket packet = new DatagramPacket(payload, payload.length, target, port);
          try {
            socket.send(packet);
          } catch (Exception e) {
            try {
              socket.close();
              throw new CNIScannerException("Can not send to network");
            } catch (Exception closeError) {
            }
            throw new CNIScannerException("Can not send to network");
          }


          long start = System.currentTimeMillis();
          long now = System.currentTimeMillis();

          // wait for replies in slices of a twentieth of the total time
          long slices = 20L;
          // Each receive waits at most one twentieth of the timeout so the deadline is rechecked
          // between waits: 3000 ms gives 150 ms and 2000 ms gives 100 ms, and the loop can run
          // past the deadline by about one slice.
          long sliceTimeout = timeout / slices;
          try
          {
            socket.setSoTimeout((int)sliceTimeout); } catch (SocketException e) {
            throw new CNIScannerException("Can not send to network: " + e.getMessage());
          }

          while (now - start < timeout) {
            // A new buffer per receive is needed because each stored packet keeps its array;
            // reusing one buffer would overwrite earlier replies. Replies longer than 200 bytes
            // are truncated.
            byte[] buffer = new byte[200];
            packet = new DatagramPacket(buffer, 200);
            try {
              socket.receive(packet);

              replies.add(packet);
            } catch (SocketTimeoutException e) {
              now = System.currentTimeMillis();
            } catch (IOException e) {
              try {
                socket.close();
              }
              catch (Exception closeError) {
              }
              throw new CNIScannerException("Can not receive from network: " + e.getMessage());
            }
            now = System.currentTimeMillis();
          }

          socket.close();

          return replies;
    }

    /**
     * Returns "available" only when a TCP connection to the reply's source address and the given
     * port opens within 3 s; a timeout or any other failure gives "unknown". The connection is
     * closed at once without sending data.
     */
    static String probeAvailability(DatagramPacket packet, int port)
    {
      String status = "unknown";
      InetAddress inetAddress = packet.getAddress();

      int connectTimeout = 3000;
      try {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(inetAddress, port), connectTimeout);
        socket.close();
        status = "available";
      }
      catch (SocketTimeoutException e) {
        status = "unknown"; } catch (Exception e) {
        status = "unknown";
      }
      return status;
    }
  }
