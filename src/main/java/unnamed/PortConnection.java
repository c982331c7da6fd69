package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import selbevia.SelbeViaException;

/**
 * A PortConnection represents a logical connection to a serial or parallel
 * port.
 * <p>
 * PortConnection objects encapsulate a communication channel to a port
 * through its current driver.
 */
public class PortConnection {

    /* The port management object. */
    PortManager manager;
    /* The port index of this port. */
    int portIndex;
    /* The current driver for this port */
    public PortDriver driver;

    /**
     * Creates a connection and registers it with the port manager.
     *
     * @param manager   - The port manager
     * @param portIndex - The index of the port
     */
    PortConnection(PortManager manager, int portIndex) throws SelbeViaException {
        // The fields are assigned before register() so the manager sees a connection with its
        // manager and index already set.
        this.manager = manager;
        this.portIndex = portIndex;
        this.manager.register(this);
    }

    /**
     * Returns this port's InputStream object.
     *
     * @return this port InputStream object
     */
    public final InputStream getInputStream() {
        // Each call returns a new stream object bound to this connection; the streams share only
        // the connection's driver field.
        return new PortInputStream(this);
    }

    /**
     * Returns this port's OutputStream object.
     *
     * @return this port OutputStream object
     */
    public final OutputStream getOutputStream() {
        return new PortOutputStream(this);
    }

    /**
     * Closes this port, releasing the port and making it available by
     * another port instance.
     *
     * @throws SelbeViaException If the closing fails
     */
    public final void close() throws SelbeViaException {
        manager.closePort(this);
    }

    /**
     * Sets this port's control signals. Both signals are always set on,
     * whatever the arguments.
     *
     * @param strobe   The Strobe signal
     * @param autoFeed The Auto Feed signal
     * @throws SelbeViaException If the communication with the port fails
     */
    public final void setSignals(boolean strobe, boolean autoFeed)
            throws SelbeViaException {
        // The arguments are ignored and true, true is always passed to the driver, as the method
        // comment states.
        driver.purgeBuffers(true, true);
    }

    /**
     * Returns the current status from the driver.
     *
     * @param force If <code>true</code>, force to do an immediate status query
     * @return The port status
     * @throws SelbeViaException If the operation is not allowed on that
     *                                port.
     */
    private PortStatus getStatus(boolean force) throws SelbeViaException {
        // driver is null until the manager reserves the port and again after release, so calling
        // this outside that window throws NullPointerException.
        return driver.getStatus(force);
    }
}
