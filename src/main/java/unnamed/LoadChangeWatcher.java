/*
 * Listens on one port, secure or plain, and streams load change records to each client whose
 * access level is at least 2. Each allowed client gets an EventTrace with its own writer thread,
 * registered with SalLog, which also sets its buffer size from load-change.buffer-size. Refused
 * clients are closed and logged as event 805.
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

public final class LoadChangeWatcher
    extends CBusObject
    implements Runnable
{
    private int port;
    private ServerSocket serverSocket;
    private boolean secure = false;

    public LoadChangeWatcher(final int portIn, final boolean enableCrypto)
    {
        port = portIn;
        secure = enableCrypto;
    }

    public final void run()
    {
        try
        {
            // If the socket cannot be opened, the outer catch logs event 913 and run returns;
            // otherwise the loop never ends.
            serverSocket = CBusNetworkUnraveller.openServerSocket(port, secure);
            String encoding = UnitSlot.getConfigValue("command.encoding", "utf-8");
            // accept incoming connection requests
            while (true)
            {
                try
                {
                    // Blocks until a client connects; an IOException for one client is ignored and
                    // the next accept follows.
                    final Socket socket = serverSocket.accept();
                    final InetAddress inetAddress = socket.getInetAddress();
                    ClientSession session;
                    try
                    {
                        // can you see these events?
                        session = ClientSession.fromSocket(socket);
                    }
                    catch (AccessControlException e)
                    {
                        // no you cannot
                        session = new ClientSession(0);
                    }
                    // A failed access check leaves a level 0 session, which is always refused.
                    if (session.accessLevel >= 2)
                    {
                        SysEvent.logEvent(9, 803, eventSource, "Host:" + inetAddress.toString() + " opened load change interface from port: " + socket.getPort() + " on local port: " + socket.getLocalPort());

                        final BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), encoding));
                        // Passing the client port makes the sink log event 804 when writing to
                        // this client fails.
                        final EventTrace eventTrace = new EventTrace(bufferedWriter, "LoadChange", "load change", inetAddress.toString(), socket.getPort());
                        SalLog.addListener(eventTrace);
                    }
                    else
                    {
                        socket.close();
                        SysEvent.logEvent(4, 805, eventSource, "Access control refused " + (secure ? "secure " : " ") + "load change connection from " + inetAddress.toString());
                    }
                }
                catch (IOException e)
                {
                    // ignore. retry.
                }
            }
        }
        catch (Exception e)
        {
            SysEvent.logEvent(1, 913, null, "Can't start " + (secure ? "secure " : " ") + "load change port socket on port: " + port + " (" + e.getMessage() + ")");
        }
    }
}
