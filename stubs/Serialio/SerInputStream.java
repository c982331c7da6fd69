/*
 * Stand-in for the Serialio library, which cannot be had here. Written from its caller
 * unnamed.SerialPortSupporter; reads go to the jSerialComm port that SerialPortLocal opened.
 */
package Serialio;

import java.io.IOException;
import java.io.InputStream;

/** Reads from an open serial port. */
public class SerInputStream extends InputStream {

    private final SerialPortLocal serialPort;

    public SerInputStream(SerialPortLocal serialPort) throws IOException {
        serialPort.checkOpen();
        this.serialPort = serialPort;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
    }

    /**
     * Waits for at least one byte and returns what is there. With a receive timeout set
     * (SerialPortLocal.setTimeoutRx), gives -1 once it has passed with nothing read.
     *
     * @throws IOException once the port is closed
     */
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        long start = System.currentTimeMillis();
        while (true) {
            serialPort.checkOpen();
            int n = serialPort.port.readBytes(buffer, length, offset);
            if (n < 0) {
                serialPort.checkOpen();
                throw new IOException(serialPort.getConfig().portName + ": read failed (error "
                    + serialPort.port.getLastErrorCode() + ")");
            }
            if (n > 0) {
                return n;
            }
            int timeout = serialPort.timeoutRxMs;
            if (timeout > 0 && System.currentTimeMillis() - start >= timeout) {
                return -1;
            }
        }
    }

    @Override
    public int available() throws IOException {
        serialPort.checkOpen();
        int n = serialPort.port.bytesAvailable();
        return n < 0 ? 0 : n;
    }

    /** Closes the port, which also ends any read waiting on it. */
    @Override
    public void close() {
        serialPort.close();
    }
}
