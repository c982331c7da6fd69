/*
 * Opens an outgoing TCP connection and registers an EventTrace that copies system events to it; a
 * failed connection is logged as event 910 instead of thrown.
 */
package unnamed;

import com.brinono.cgate.sys.SysEvent;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;

public final class EventSocketConnector
    extends CBusObject
{
    public Socket socket;
    public BufferedWriter writer;
    public EventTrace sink;

    public final void connect(final String addressString, final int port)
    {
        try
        {
            socket = new Socket(addressString, port);
            // No encoding is given, so the platform default charset applies.
            writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            sink = new EventTrace(writer, "EventSocket");
            SysEvent.addListener(sink);
        }
        catch (IOException e)
        {
            SysEvent.logEvent(1, 910, eventSource, "Can't open event interface at: " + addressString + " port: " + port);
        }
    }
}
