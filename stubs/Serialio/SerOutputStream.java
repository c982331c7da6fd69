/*
 * Stand-in for the Serialio library, which cannot be had here. Written from its caller
 * unnamed.SerialPortSupporter; writes go to the jSerialComm port that SerialPortLocal opened.
 */
package Serialio;

import java.io.IOException;
import java.io.OutputStream;

/** Writes to an open serial port. Each write has gone to the device when it returns. */
public class SerOutputStream extends OutputStream {

    private final SerialPortLocal serialPort;

    public SerOutputStream(SerialPortLocal serialPort) throws IOException {
        serialPort.checkOpen();
        this.serialPort = serialPort;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        while (length > 0) {
            serialPort.checkOpen();
            int n = serialPort.port.writeBytes(buffer, length, offset);
            if (n < 0) {
                throw new IOException(serialPort.getConfig().portName + ": write failed (error "
                    + serialPort.port.getLastErrorCode() + ")");
            }
            offset += n;
            length -= n;
        }
    }

    /** Closes the port. */
    @Override
    public void close() {
        serialPort.close();
    }
}
