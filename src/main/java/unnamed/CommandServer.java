/*
 * Accepts command-interface connections on a server socket and hands each accepted socket to a new
 * Session running on its own thread. run() opens the socket, then loops on accept, checking each
 * peer against the accept-connections-from setting; a refused socket is logged and closed. If
 * opening or accepting throws, the socket is closed and the failure logged, then one more attempt
 * is made on a fixed port, after which run() returns. The static session count is raised and
 * lowered by Session for sessions at a high access level.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworkUnraveller;
import com.brinono.cgate.sys.SysEvent;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public final class CommandServer extends CBusObject implements Runnable {
    private ServerSocket serverSocket = null;
    private boolean secure = false;

    /**
     * The flag selects the registry and owner name, seccmdint or cmdint, and in run() the ports
     * tried and how the socket is opened.
     */
    public CommandServer(boolean secure) {
        super();
        this.secure = secure;
        if (secure) {
            this.eventSource.setOwner("seccmdint", null, false);
            ObjectRegistry.register("seccmdint", this);
        } else {
            this.eventSource.setOwner("cmdint", null, false);
            ObjectRegistry.register("cmdint", this);
        }

    }

    @Override
    public final void run() {
        // A setting that is not a number throws NumberFormatException here, before any attempt;
        // the secure server ignores the setting and starts from 0.
        int port = Integer.parseInt(UnitSlot.getConfigValue("command-port", "20023"));
        if (this.secure) {
            port = 0;
        }

        int attempt = 0;

        // A second attempt falls back to a fixed port.
        while (attempt++ < 2) {
            if (attempt == 2) {
                if (this.secure) {
                    port = 10;
                } else {
                    port = 20033;
                }
            }

            try {
                this.serverSocket = CBusNetworkUnraveller.openServerSocket(port, this.secure);

                while (true) {
                    Socket socket = this.serverSocket.accept();
                    // The list is read again for each connection, so a change applies to the next
                    // accept. Any value other than "all" with no matching entry refuses the peer,
                    // an empty value included.
                    String allowedHosts = UnitSlot.getConfigValue("accept-connections-from", "all");
                    if (!allowedHosts.equalsIgnoreCase("all")) {
                        boolean permitted = false;
                        StringTokenizer hostTokens = new StringTokenizer(allowedHosts, " ", false);
                        InetAddress inetAddress = socket.getInetAddress();

                        while (hostTokens.hasMoreTokens()) {
                            try {
                                // Each space-separated entry is resolved and compared with the
                                // peer address; entries that fail to resolve are skipped.
                                if (inetAddress.equals(InetAddress.getByName(hostTokens.nextToken()))) {
                                    permitted = true;
                                }
                            } catch (UnknownHostException unresolved) {
                            }
                        }

                        if (!permitted) {
                            StringBuilder message = new StringBuilder("Host: ");
                            message.append(inetAddress.toString());
                            message.append(" ");
                            message.append(this.secure ? "secure" : "");
                            message.append(" command connection refused.");
                            SysEvent.logEvent(5, 806, this.eventSource, message.toString());
                            try {
                                socket.close();
                            } catch (Exception closeEx) {
                            }
                            continue;
                        }
                    }

                    // At priority 4 the session runs on its own thread, so this loop goes straight
                    // back to accept.
                    Session session = new Session(socket);
                    Thread thread;
                    (thread = new Thread(session, "CommandInterface.interpreter")).setPriority(4);
                    thread.start();
                }
            } catch (Exception ex) {
                // Clearing the field lets the second attempt open a fresh socket.
                if (this.serverSocket != null) {
                    try {
                        this.serverSocket.close();
                    } catch (Exception closeEx) {
                    }
                    this.serverSocket = null;
                }
                String message = "Can't open ";
                if (this.secure) {
                    message = message + "secure";
                }

                message = message + " command interface server on " + "port: " + Integer.toString(port) + " (" + ex.getMessage() + ")";
                SysEvent.logEvent(1, 912, this.eventSource, message);
            }
        }
    }

    private static int sessionCount = 0;

    /**
     * Session passes +1 when a session of access level 7 or above starts and -1 when it ends;
     * getConnectionCount returns the running total.
     */
    public static void adjustSessionCount(int adjustment) {
        sessionCount += adjustment;
    }

    public static int getConnectionCount() {
        return sessionCount;
    }
}
