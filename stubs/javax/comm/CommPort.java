/*
 * Stand-in for the javax.comm library, which cannot be had here. Written from its callers in
 * com.brinono.portpower.plugin.javaxcomm.PortSupporterJavaxComm.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** An open communications port, as returned by CommPortIdentifier.open. */
public abstract class CommPort {

    public abstract InputStream getInputStream() throws IOException;

    public abstract OutputStream getOutputStream() throws IOException;

    /** Closes the port and gives up its ownership. */
    public abstract void close();
}
