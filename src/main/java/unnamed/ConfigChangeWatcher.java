/*
 * Listens on a TCP port, plain or secure, for clients that want configuration-change notices, and
 * is meant to run on its own thread. Each accepted socket gets a client session. Sessions with
 * access level 2 or higher get a writer that is registered as a ChangeAdvice sink; the rest are
 * closed and logged. The accept loop has no exit of its own. It ends only when opening the server
 * socket fails or a connection throws a non-IO exception, and both cases are logged the same way.
 */
package unnamed;

import com.brinono.cgate.access.AccessControlException;
import com.brinono.cgate.cbus.core.CBusNetworkUnraveller;
import com.brinono.cgate.sys.SysEvent;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class ConfigChangeWatcher extends CBusObject implements Runnable {
   private ServerSocket serverSocket;
   private int port;
   private boolean secure = false;

   public ConfigChangeWatcher(int port, boolean secure) {
      this.port = port;
      this.secure = secure;
   }

   /**
    * Read once for each watcher as it is created; every accepted client's writer uses this
    * encoding.
    */
   private String encoding = UnitSlot.getConfigValue("command.encoding", "utf-8");

   @Override
   public final void run() {
      try {
         this.serverSocket = CBusNetworkUnraveller.openServerSocket(this.port, this.secure);

         while(true) {
            try {
               Socket socket;
               InetAddress address = (socket = this.serverSocket.accept()).getInetAddress();

               ClientSession session;
               try {
                  session = ClientSession.fromSocket(socket);
               } catch (AccessControlException e) {
                  session = new ClientSession(0);
               }

               if(session.accessLevel >= 2) {
                  SysEvent.logEvent(9, 803, this.eventSource, "Host:" + address.toString() + " opened config change interface from port: " + socket.getPort() + " on local port: " + socket.getLocalPort());
                  BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), this.encoding));
                  // Registering the sink is all that happens here. The socket stays open, and
                  // output reaches it only through later ChangeAdvice broadcasts.
                  ChangeAdvice.addSink(new EventTrace(writer, "ConfigChange", "config change", address.toString(), socket.getPort()));
               } else {
                  socket.close();
                  SysEvent.logEvent(4, 806, this.eventSource, "Access control refused " + (this.secure?"secure ":" ") + "config change connection from " + address.toString());
               }
            } catch (IOException e) {
               // An IO failure on one connection is ignored so the listener keeps serving others.
               ;
            }
         }
      } catch (Exception e) {
         SysEvent.logEvent(2, 915, null, "Can't start " + (this.secure?"secure ":" ") + "config change port socket on port: " + this.port + " (" + e.getMessage() + ")");
      }

   }
}
