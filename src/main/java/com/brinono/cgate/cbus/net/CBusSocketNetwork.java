package com.brinono.cgate.cbus.net;

import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.cbus.core.CBusNetworkNoPortException;
import com.brinono.cgate.cbus.core.CBusNetworkPortFailureException;
import com.brinono.cgate.project.Project;
import com.brinono.cgate.sys.SysEvent;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * A network whose interface is reached over TCP. The interface address is "host:port", or "host"
 * for the interface's usual port 10001.
 */
public class CBusSocketNetwork extends CBusNetwork {
    /** The port of a network interface when the address does not give one. */
    private static final int DEFAULT_PORT = 10001;

    private Socket socket;
    /**
     * Connect wait in milliseconds. loadSettings may replace it.
     */
    private int connectTimeout = 5000;

    public CBusSocketNetwork(Project aProject, String aName, String anAddress, String aType, String aLabel) {
        super(aProject, aName, anAddress, aType, aLabel);
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        // The interface property connect-timeout (ms) overrides the 5 s connect wait.
        String timeout = getSetting("connect-timeout");
        // This is reset on every load, so removing the setting brings back 5000 instead of keeping
        // an earlier value. Unparseable text also falls back to 5000.
        connectTimeout = 5000;
        if (timeout != null) {
            try {
                // Socket.connect treats 0 as waiting without limit.
                connectTimeout = Integer.parseInt(timeout.trim());
            } catch (NumberFormatException e) {
                connectTimeout = 5000;
            }
        }
    }

    /**
     * Connects to host:port from the interface address and takes the socket's streams.
     */
    @Override
    protected void openPort() throws CBusNetworkException {
        if (address == null || address.trim().length() == 0) {
            throw new CBusNetworkNoPortException("No interface address");
        }

        String host = address.trim();
        int port = DEFAULT_PORT;
        int colon = host.lastIndexOf(':');
        if (colon >= 0) {
            try {
                port = Integer.parseInt(host.substring(colon + 1).trim());
            } catch (NumberFormatException e) {
                throw new CBusNetworkNoPortException("Bad port in interface address: " + address);
            }
            host = host.substring(0, colon).trim();
        }

        Socket s = new Socket();
        try {
            // This waits at most connectTimeout milliseconds for the connection.
            s.connect(new InetSocketAddress(host, port), connectTimeout);
            // With nothing listening on a local port the stack can connect the socket to itself.
            if (s.getLocalSocketAddress().equals(s.getRemoteSocketAddress())) {
                throw new IOException("Connection refused");
            }
            // Nagle's algorithm is disabled, so short frames go out at once instead of waiting to
            // be combined.
            s.setTcpNoDelay(true);
            // Keep-alive lets the stack notice a peer that vanished without closing the
            // connection.
            s.setKeepAlive(true);
            output = s.getOutputStream();
            input = s.getInputStream();
        } catch (UnknownHostException e) {
            // The socket is closed on every failure path, so a failed open never leaves a socket
            // behind.
            closeQuietly(s);
            throw new CBusNetworkNoPortException("Unknown host: " + host);
        } catch (IOException e) {
            closeQuietly(s);
            throw new CBusNetworkPortFailureException("Connect to " + host + ":" + port + " failed: " + e.getMessage());
        }
        // The field is set only after a successful connect, so onClose after a failed open has
        // nothing to close.
        socket = s;
        SysEvent.logEvent(7, 740, eventSource, "Connected to interface at " + host + ":" + port);
    }

    /**
     * Closes the socket; the network closes the streams after this.
     */
    @Override
    protected void onClose() {
        Socket s = socket;
        // The field is cleared before closing, so a second onClose finds null and does nothing.
        socket = null;
        closeQuietly(s);
    }

    @Override
    protected boolean isFramed() {
        return true;
    }

    /**
     * Null is accepted, and errors from close are ignored, because this runs only while tearing
     * down.
     */
    private static void closeQuietly(Socket s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException e) {
        }
    }
}
