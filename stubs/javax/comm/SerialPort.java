/*
 * Stand-in for the javax.comm library, which cannot be had here. Written from its callers in
 * com.brinono.portpower.plugin.javaxcomm.PortSupporterJavaxComm; the port itself is a jSerialComm
 * port (com.fazecast.jSerialComm.SerialPort).
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** An open serial port. */
public class SerialPort extends CommPort {

    public static final int DATABITS_8 = 8;
    public static final int STOPBITS_1 = 1;
    public static final int PARITY_NONE = 0;

    /** How long one library read waits before the stream checks again whether the port closed. */
    private static final int READ_SLICE_MS = 200;

    private final CommPortIdentifier identifier;
    private final com.fazecast.jSerialComm.SerialPort port;
    private volatile boolean closed;

    private final InputStream input = new InputStream() {
        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
        }

        /** Waits until at least one byte is there, and returns what is there. */
        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (length == 0) {
                return 0;
            }
            while (true) {
                if (closed || !port.isOpen()) {
                    throw new IOException(identifier.getName() + " is closed");
                }
                int n = port.readBytes(buffer, length, offset);
                if (n < 0) {
                    if (closed || !port.isOpen()) {
                        throw new IOException(identifier.getName() + " is closed");
                    }
                    throw new IOException(identifier.getName() + ": read failed (error " + port.getLastErrorCode() + ")");
                }
                if (n > 0) {
                    return n;
                }
            }
        }

        @Override
        public int available() throws IOException {
            int n = port.bytesAvailable();
            return n < 0 ? 0 : n;
        }
    };

    private final OutputStream output = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            write(new byte[] {(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            while (length > 0) {
                if (closed || !port.isOpen()) {
                    throw new IOException(identifier.getName() + " is closed");
                }
                int n = port.writeBytes(buffer, length, offset);
                if (n < 0) {
                    throw new IOException(identifier.getName() + ": write failed (error " + port.getLastErrorCode() + ")");
                }
                offset += n;
                length -= n;
            }
        }
    };

    /**
     * In javax.comm, SerialPort is abstract and is had only from CommPortIdentifier.open; here it
     * is a concrete class wrapping a jSerialComm port.
     */
    SerialPort(CommPortIdentifier identifier, com.fazecast.jSerialComm.SerialPort port) {
        this.identifier = identifier;
        this.port = port;
        port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING
            | com.fazecast.jSerialComm.SerialPort.TIMEOUT_WRITE_BLOCKING, READ_SLICE_MS, 0);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (closed) {
            throw new IOException(identifier.getName() + " is closed");
        }
        return input;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        if (closed) {
            throw new IOException(identifier.getName() + " is closed");
        }
        return output;
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            port.closePort();
            identifier.release();
        }
    }

    /** Sets the baud rate and frame; the values are those of the constants above (8, 1, 0). */
    public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity)
        throws UnsupportedCommOperationException {
        // The arguments go to jSerialComm unchanged. Its data-bit and parity codes match
        // javax.comm's, but of the stop-bit codes only 1 means the same in both.
        if (!port.setComPortParameters(baudRate, dataBits, stopBits, parity)) {
            throw new UnsupportedCommOperationException(identifier.getName() + ": cannot set " + baudRate
                + " baud, " + dataBits + " data bits, " + stopBits + " stop bits, parity " + parity);
        }
    }

    /**
     * Sets flow control from the bits 1 (RTS/CTS in), 2 (RTS/CTS out), 4 (XON/XOFF in) and
     * 8 (XON/XOFF out); 0 turns it off.
     */
    public void setFlowControlMode(int mode) throws UnsupportedCommOperationException {
        int flow = com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_DISABLED;
        if ((mode & 1) != 0) flow |= com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_RTS_ENABLED;
        if ((mode & 2) != 0) flow |= com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_CTS_ENABLED;
        if ((mode & 4) != 0) flow |= com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_XONXOFF_IN_ENABLED;
        if ((mode & 8) != 0) flow |= com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_XONXOFF_OUT_ENABLED;
        if ((mode & ~15) != 0 || !port.setFlowControl(flow)) {
            throw new UnsupportedCommOperationException(identifier.getName() + ": cannot set flow control mode " + mode);
        }
    }

    /** Raises or lowers DTR. A line the device lacks (a pseudo-terminal has none) is left alone. */
    public void setDTR(boolean on) {
        if (on) {
            port.setDTR();
        } else {
            port.clearDTR();
        }
    }

    /** Raises or lowers RTS. A line the device lacks (a pseudo-terminal has none) is left alone. */
    public void setRTS(boolean on) {
        if (on) {
            port.setRTS();
        } else {
            port.clearRTS();
        }
    }

    /**
     * Reads return as soon as any byte is there, without waiting for a byte count. That is the
     * only way this port reads, so there is nothing to change.
     */
    public void disableReceiveThreshold() {
    }

    /**
     * Reads wait until data arrives, with no time limit. That is the only way this port reads, so
     * there is nothing to change.
     */
    public void disableReceiveTimeout() {
    }
}
