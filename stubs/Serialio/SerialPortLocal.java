/*
 * Stand-in for the Serialio library, which cannot be had here. Written from its caller
 * unnamed.SerialPortSupporter; port enumeration, opening and settings are handed on to the
 * jSerialComm library (com.fazecast.jSerialComm).
 *
 * Ports that jSerialComm does not enumerate (a pseudo-terminal such as /dev/pts/5, or a symlink
 * made for one) can be named explicitly in the system property "serial.ports" (names separated
 * by commas or the path separator); they are then listed and can be opened by that name.
 */
package Serialio;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A serial port on this machine, opened when constructed. */
public class SerialPortLocal {

    /** 0: list ports by the names the system uses (device paths, or COMn on Windows); else short names. */
    private static volatile int portListMode;

    private final SerialConfig config;
    final com.fazecast.jSerialComm.SerialPort port;
    /** Receive timeout for SerInputStream reads in ms; 0 waits until data arrives. */
    volatile int timeoutRxMs;
    private volatile boolean open;

    /**
     * Opens the port that the configuration names, and applies its settings.
     *
     * @throws IOException if the port does not exist, is in use, or refuses the settings
     */
    public SerialPortLocal(SerialConfig config) throws IOException {
        this.config = config;
        try {
            port = com.fazecast.jSerialComm.SerialPort.getCommPort(config.portName);
        } catch (RuntimeException e) {
            throw new IOException(config.portName + ": " + e.getMessage(), e);
        }
        if (!port.openPort()) {
            throw new IOException(config.portName + " cannot be opened (error " + port.getLastErrorCode() + ")");
        }
        open = true;
        port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING
            | com.fazecast.jSerialComm.SerialPort.TIMEOUT_WRITE_BLOCKING, 200, 0);
        try {
            configure();
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    /** Chooses how getPortList names ports: 0 for system names (device paths), else short names. */
    public static void setPortListMode(int mode) {
        portListMode = mode;
    }

    /**
     * Lists the serial ports present, then those named in the "serial.ports" system property.
     *
     * @throws IOException if the serial library cannot be used on this host
     */
    public static String[] getPortList() throws IOException {
        List<String> names = new ArrayList<String>();
        boolean windows = System.getProperty("os.name", "").startsWith("Windows");
        com.fazecast.jSerialComm.SerialPort[] ports;
        try {
            ports = com.fazecast.jSerialComm.SerialPort.getCommPorts();
        } catch (Throwable e) {
            throw new IOException("serial library unavailable: " + e, e);
        }
        for (com.fazecast.jSerialComm.SerialPort p : ports) {
            String name = (portListMode != 0 || windows) ? p.getSystemPortName() : p.getSystemPortPath();
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        String extra = System.getProperty("serial.ports");
        if (extra != null) {
            for (String name : extra.split("[," + File.pathSeparator + "]")) {
                name = name.trim();
                if (name.length() > 0 && !names.contains(name)) {
                    names.add(name);
                }
            }
        }
        return names.toArray(new String[0]);
    }

    public boolean isOpen() {
        return open && port.isOpen();
    }

    public void close() {
        if (open) {
            open = false;
            port.closePort();
        }
    }

    public SerialConfig getConfig() {
        return config;
    }

    /** Applies the bit rate, data bits, stop bits and parity now in the configuration. */
    public void configure() throws IOException {
        checkOpen();
        int stopBits = config.stopBits == 2 ? com.fazecast.jSerialComm.SerialPort.TWO_STOP_BITS
            : com.fazecast.jSerialComm.SerialPort.ONE_STOP_BIT;
        if (!port.setComPortParameters(config.bitRate, config.dataBits, stopBits, config.parity)) {
            throw new IOException(config.portName + ": cannot set " + config.bitRate + " baud, "
                + config.dataBits + " data bits, " + config.stopBits + " stop bits, parity " + config.parity);
        }
    }

    /** Raises or lowers DTR. A line the device lacks (a pseudo-terminal has none) is left alone. */
    public void setDTR(boolean on) throws IOException {
        checkOpen();
        if (on) {
            port.setDTR();
        } else {
            port.clearDTR();
        }
    }

    /** Raises or lowers RTS. A line the device lacks (a pseudo-terminal has none) is left alone. */
    public void setRTS(boolean on) throws IOException {
        checkOpen();
        if (on) {
            port.setRTS();
        } else {
            port.clearRTS();
        }
    }

    /** Sets how long a read waits for data before giving -1; 0 waits until data arrives. */
    public void setTimeoutRx(int timeoutMs) throws IOException {
        checkOpen();
        if (timeoutMs < 0) {
            throw new IllegalArgumentException("receive timeout " + timeoutMs);
        }
        timeoutRxMs = timeoutMs;
    }

    void checkOpen() throws IOException {
        if (!isOpen()) {
            throw new IOException(config.portName + " is not open");
        }
    }
}
