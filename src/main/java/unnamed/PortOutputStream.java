package unnamed;

import java.io.OutputStream;

import selbevia.SelbeViaException;

/**
 * A stream for data to be sent to a port.
 * */

final public class PortOutputStream extends OutputStream {

    private PortConnection port;
    private byte[] buffer;

    /**
     * @param port - The port connection to write to
     */
    public PortOutputStream(PortConnection port) {
        // A one-byte scratch buffer reused by write(int); concurrent single-byte writes on one
        // stream would overwrite each other.
        buffer = new byte[1];
        this.port = port;
    }

    /**
     * Writes one byte to the port.
     *
     * @param b The byte to send
     * @throws SelbeViaException If the communication with the port
     *                                fails
     */
    public final void write(int b)
            throws SelbeViaException {
        // Only the low 8 bits of b are sent; for example 0x1FF is sent as 0xFF.
        buffer[0] = (byte) b;
        port.driver.write2(buffer, 0, 1);
    }

    /**
     * Writes an array of bytes to the port.
     *
     * @param b The byte array to send
     * @throws SelbeViaException If the communication with the port
     *                                fails
     */
    public final void write(byte b[])
            throws SelbeViaException {
        // The driver's returned count is ignored, so a short write is not reported to the caller.
        port.driver.write2(b, 0, b.length);
    }

    /**
     * Writes an array of bytes to the port.
     *
     * @param b      The array of bytes to send
     * @param off    The start offset of the data
     * @param length The number of bytes to write
     * @throws SelbeViaException If the communication with the port
     *                                fails
     */
    public final void write(byte b[], int off, int length)
            throws SelbeViaException {
        port.driver.write2(b, off, length);
    }

    /**
     * Flushes data from the cache to the port.
     */
    public final void flush() {
        // Direction 0 is the same value closePort uses when it flushes before closing.
        port.driver.flush(0);
    }
}
