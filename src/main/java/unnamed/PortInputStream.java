package unnamed;

import java.io.InputStream;

import selbevia.SelbeViaException;

/**
 * A stream for data sent from a port.
 * */
final public class PortInputStream extends InputStream {

    private PortConnection port;
    /**
     * Once set, this flag stays true for the life of the stream, and every later read returns -1
     * without calling the driver.
     */
    private boolean endOfStream;
    private byte[] buffer;

    /**
     * @param port - The port connection to read from
     * */
    public PortInputStream(PortConnection port) {
        super();
        // A one-byte scratch buffer reused by read(); because it is shared, a single stream is not
        // safe for concurrent single-byte reads.
        buffer = new byte[1];
        this.port = port;
    }

    /**
     * Reads data from the port to a byte array beginning at a specified array
     * element. No more than <code>length</code> bytes are returned.
     *
     * @param cbuf   The array in which to store characters
     * @param offset The position in the array at which to start storing
     *               characters
     * @param length The maximum number of bytes to read
     * @return The number of bytes read, or -1 if the end of the stream has
     * been reached
     * @throws SelbeViaException If an I/O error occurs
     */
    public final int read(byte[] cbuf, int offset, int length)
            throws SelbeViaException {
        if (endOfStream)
            return -1;
        int nbRead = port.driver.read(cbuf, offset, length);
        // Only a negative driver result (the port closing) ends the stream; 0, the answer to a
        // request for zero bytes, is returned as is.
        if (nbRead < 0) {
            endOfStream = true;
            return -1;
        } else
            return nbRead;
    }

    /**
     * Reads data from the port and stores it into a byte array.
     *
     * @param cbuf The array in which to store characters
     * @return The number of bytes read, or -1 if the end of the stream has
     * been reached
     * @throws SelbeViaException If an I/O error occurs
     */
    public final int read(byte[] cbuf)
            throws SelbeViaException {
        return read(cbuf, 0, cbuf.length);
    }

    /**
     * Reads one byte from the port.
     *
     * @return The byte read, or -1 if the end of the stream has
     * been reached
     * @throws SelbeViaException If an I/O error occurs
     */
    public final int read()
            throws SelbeViaException {
        int nbRead = read(buffer, 0, 1);
        if (nbRead <= 0)
            return -1;
        else return (int) (buffer[0] & 0xFF);
    }

    /**
     * Gets the number of bytes that are ready to be read.
     *
     * @return The number of bytes ready to be read
     * @throws SelbeViaException In an I/O error occurs
     */
    public final int available()
            throws SelbeViaException {
        return port.driver.available();
    }
}
