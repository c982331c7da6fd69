/*
 * Stand-in for the javax.comm library, which cannot be had here. Written from its callers in
 * com.brinono.portpower.plugin.javaxcomm.PortSupporterJavaxComm; port enumeration and opening are
 * handed on to the jSerialComm library (com.fazecast.jSerialComm).
 *
 * Ports that jSerialComm does not enumerate (a pseudo-terminal such as /dev/pts/5, or a symlink
 * made for one) can be named explicitly in the system property "serial.ports" (names separated
 * by commas or the path separator), or by a "ports" entry in the properties file that
 * loadDriver reads.
 */
package javax.comm;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/** Names one port and controls who owns it. */
public class CommPortIdentifier {

    /**
     * The javax.comm class also defines PORT_PARALLEL; this stub has serial ports only.
     */
    public static final int PORT_SERIAL = 1;

    /** Identifiers found so far, kept between listings so that ownership survives a refresh. */
    private static Vector<CommPortIdentifier> masterIdList;

    /** Ports named in the properties file given to loadDriver. */
    private static List<String> driverPorts = new ArrayList<String>();

    private final String name;

    /** Application that owns the port, or null when it is free. */
    private String owner;

    private CommPortIdentifier(String name) {
        this.name = name;
    }

    /**
     * Lists the serial ports present now. Identifiers already handed out are reused, so an owned
     * port stays owned; an owned port stays listed even while it is missing from the system list.
     */
    public static synchronized Enumeration<CommPortIdentifier> getPortIdentifiers() {
        if (masterIdList == null) {
            loadDriver(null);
        }
        Vector<CommPortIdentifier> found = new Vector<CommPortIdentifier>();
        // Lists only serial ports from jSerialComm and the named extras. javax.comm also lists
        // parallel ports.
        for (String portName : portNames()) {
            CommPortIdentifier id = find(portName);
            found.add(id != null ? id : new CommPortIdentifier(portName));
        }
        for (CommPortIdentifier id : masterIdList) {
            if (id.isCurrentlyOwned() && !found.contains(id)) {
                found.add(id);
            }
        }
        masterIdList = found;
        return new Vector<CommPortIdentifier>(found).elements();
    }

    /**
     * Starts a fresh port list. The file, if it can be read, is a properties file whose "ports"
     * entry names ports to list in addition to those the system reports.
     */
    private static synchronized void loadDriver(String path) {
        masterIdList = new Vector<CommPortIdentifier>();
        driverPorts = new ArrayList<String>();
        if (path == null || !new File(path).canRead()) {
            return;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            properties.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + path + ": " + e.getMessage(), e);
        }
        addNames(driverPorts, properties.getProperty("ports"));
    }

    private static CommPortIdentifier find(String portName) {
        for (CommPortIdentifier id : masterIdList) {
            if (id.name.equals(portName)) {
                return id;
            }
        }
        return null;
    }

    /** System ports (device paths, or COMn names on Windows), then the explicitly named ones. */
    private static List<String> portNames() {
        List<String> names = new ArrayList<String>();
        boolean windows = System.getProperty("os.name", "").startsWith("Windows");
        try {
            for (com.fazecast.jSerialComm.SerialPort p : com.fazecast.jSerialComm.SerialPort.getCommPorts()) {
                String portName = windows ? p.getSystemPortName() : p.getSystemPortPath();
                if (!names.contains(portName)) {
                    names.add(portName);
                }
            }
        } catch (Throwable e) {
            // No native serial support on this host: only the explicitly named ports are listed.
        }
        addNames(names, System.getProperty("serial.ports"));
        for (String portName : driverPorts) {
            if (!names.contains(portName)) {
                names.add(portName);
            }
        }
        return names;
    }

    private static void addNames(List<String> names, String list) {
        if (list == null) {
            return;
        }
        for (String portName : list.split("[," + File.pathSeparator + "]")) {
            portName = portName.trim();
            if (portName.length() > 0 && !names.contains(portName)) {
                names.add(portName);
            }
        }
    }

    public int getPortType() {
        // Always serial here. In javax.comm a parallel port reports PORT_PARALLEL.
        return PORT_SERIAL;
    }

    public String getName() {
        return name;
    }

    public synchronized boolean isCurrentlyOwned() {
        return owner != null;
    }

    /**
     * Opens the port for the application named, waiting up to timeoutMs for another owner to
     * close it first.
     *
     * @throws PortInUseException if the port is still owned after the wait, or the serial library
     *         cannot open it
     */
    public synchronized CommPort open(String appName, int timeoutMs) throws PortInUseException {
        long end = System.currentTimeMillis() + timeoutMs;
        // This stub only waits. javax.comm first tells the current owner's ownership listeners
        // that the port is requested, and this stub has no such listeners.
        while (owner != null) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new PortInUseException(name + " is owned by " + owner);
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new PortInUseException(name + ": interrupted while waiting for " + owner);
            }
        }
        com.fazecast.jSerialComm.SerialPort port;
        try {
            port = com.fazecast.jSerialComm.SerialPort.getCommPort(name);
        } catch (RuntimeException e) {
            throw new PortInUseException(name + ": " + e.getMessage());
        }
        if (!port.openPort()) {
            throw new PortInUseException(name + " cannot be opened (error " + port.getLastErrorCode() + ")");
        }
        // javax.comm also notifies ownership listeners of the new owner; nothing is notified here.
        owner = appName;
        return new SerialPort(this, port);
    }

    /** Called by the port when it closes. */
    synchronized void release() {
        owner = null;
        notifyAll();
    }
}
