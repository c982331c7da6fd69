/*
 * Listens on one port, in secure or plain mode, and decides from each accepted client's access
 * level whether to stream system events to it. An allowed client gets an EventTrace that writes to
 * its socket on a separate thread and is registered with SysEvent. A refused client is closed and
 * logged as event 805. The accept loop runs on the thread calling run and only returns if the
 * server socket cannot be opened.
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

/**
 * A TCP/IP server that accepts connections on a port
 * and sends server events to clients which connect and
 * access the server.
 */
public final class EventServer
    extends CBusObject
    implements Runnable
{
    /** the port that we are to serve */
    private int port;
    /** true = secure server */
    private boolean secure = false;
    /** the server socket we listen for connections on */
    private ServerSocket serverSocket;

    public EventServer(final int portIn, final boolean enableCrypto)
    {
        port = portIn;
        secure = enableCrypto;
    }

    public final void run()
    {
        try
        {
            // A failure here or while reading configuration falls to the outer catch, which logs
            // event 913 and ends run.
            serverSocket = CBusNetworkUnraveller.openServerSocket(port, secure);
            String encoding = UnitSlot.getConfigValue("command.encoding", "utf-8");
            while (true)
            {
                try
                {
                    // Blocks until a client connects; an IOException for one connection is
                    // swallowed and the loop accepts the next client.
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
                        // no you cannot.
                        session = new ClientSession(0);
                    }
                    // A session whose access check threw has level 0 and is therefore refused; at
                    // least level 2 is needed.
                    if (session.accessLevel >= 2)
                    {
                        SysEvent.logEvent(9, 803, eventSource, "Host:" + inetAddress.toString() + " opened event interface from port: " + socket.getPort() + " on local port: " + socket.getLocalPort());
                        final BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), encoding));
                        // The EventTrace pumps on its own thread, so a slow client does not block
                        // the accept loop. Passing the client port makes it log event 804 when
                        // writing to this client fails.
                        EventTrace eventTrace = new EventTrace(bufferedWriter, "SysEvent", "event", inetAddress.toString(), socket.getPort());
                        SysEvent.addListener(eventTrace);
                    }
                    else
                    {
                        socket.close();
                        SysEvent.logEvent(4, 805, eventSource, "Access control refused event connection from " + inetAddress.toString());
                    }
                }
                catch (IOException e)
                {
                    // ignore; retry.
                }
            }
        }
        catch (Exception e)
        {
            SysEvent.logEvent(1, 913, eventSource, "Can't start " + (secure ? "secure " : " ") + "event server socket on port: " + port + " (" + e.getMessage() + ")");
        }
    }
}
