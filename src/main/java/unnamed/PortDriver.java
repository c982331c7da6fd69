package unnamed;

import selbevia.SelbeViaException;

/**
 * A class encapsulating a generic port device.
 * <p>
 * The PortDriver class encapsulates the operations provided by a
 * specific port device.
 */
public abstract class PortDriver {

    /* The port number associated to this driver */
    byte portNumber;

    /**
     * Initializes the specified port.
     *
     * @throws SelbeViaException If the port cannot be initialized
     */
    abstract void open2() throws SelbeViaException;

    /**
     * Closes the specified port.
     */
    abstract void close2() throws SelbeViaException;

    /**
     * Reads a maximum of <code>length</code> bytes from this port into an array
     * of bytes, store them in <code>buf</code>, starting at <code>offset</code>.
     *
     * @param buf    The array in which to store characters
     * @param offset The position in the array at which to start storing
     *               characters
     * @param length The maximum number of bytes to read
     * @return The number of bytes read
     * @throws SelbeViaException If an error occurs while reading data.
     */
    abstract int read(byte[] buf, int offset, int length)
            throws SelbeViaException;

    /**
     * Writes <code>length</code> bytes from the specified array of bytes <b>buf</b> to this
     * port, starting at the position <b>offset</b> of the buffer.
     *
     * @param buf    The array containing the data to be written
     * @param offset The position in the array from which data is obtained
     * @param length The number of bytes to write
     * @throws SelbeViaException If an error occurs while writing to the
     *                                port
     */
    abstract int write2(byte[] buf, int offset, int length)
            throws SelbeViaException;

    /**
     * Gets the number of bytes that are ready to be read.
     *
     * @return The number of bytes ready to be read
     * @throws SelbeViaException An error occurs while determining the
     *                                number of available bytes
     */
    abstract int available()
            throws SelbeViaException;

    /**
     * Flushes buffered data of the port.
     *
     * @param direction Select which cache to flush
     */
    abstract void flush(int direction);

    /**
     * Discards queued send and/or receive data, here and on the controller.
     *
     * @param purgeSend    Whether queued send data is discarded
     * @param purgeReceive Whether queued receive data is discarded
     * @throws SelbeViaException If an error occurs while communicating with
     *                                the port
     */
    public abstract void purgeBuffers(boolean purgeSend, boolean purgeReceive)
            throws SelbeViaException;

    /**
     * Gets this port's parameters.
     *
     * @return This port parameter
     * @throws SelbeViaException If this port parameters cannot be read
     */

    abstract PortParams getParams()
            throws SelbeViaException;

    /**
     * Takes the serial parameter type directly, so any driver must accept SerialPortParams.
     */
    public abstract void setParams(SerialPortParams params)
            throws SelbeViaException;

    /**
     * Returns the current status.
     *
     * @param force If <code>true</code>, force to do an immediate status query
     * @return The port status that matches this port class
     * @throws SelbeViaException If the operation is not allowed on that port.
     */
    abstract PortStatus getStatus(boolean force)
            throws SelbeViaException;

    /**
     * Takes the serial status type directly, as setParams does.
     */
    abstract void setStatus(SerialPortStatus status)
            throws SelbeViaException;

    /**
     * Sends a break on this port.
     *
     * @throws SelbeViaException If the port is not open
     */
    abstract void sendBreak()
            throws SelbeViaException;
}
