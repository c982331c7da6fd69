package com.brinono.cgate.cbus.net;

import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.cbus.core.CBusNetworkNoPortException;
import com.brinono.cgate.cbus.core.CBusNetworkPortFailureException;
import com.brinono.cgate.cbus.core.CBusNetworkPortInUseException;
import com.brinono.cgate.cbus.core.CBusNetworkStreamFailureException;
import com.brinono.cgate.project.Project;
import com.brinono.portpower.common.NoOpenPortException;
import com.brinono.portpower.common.NoSuchPortException;
import com.brinono.portpower.common.PortInUseException;
import com.brinono.portpower.common.StreamFailureException;
import com.brinono.portpower.common.UnsupportedCommOperationException;

import unnamed.PortLibraryManager;
import unnamed.PortStreams;
import unnamed.PortSupporter;

/**
 * A network whose interface is on a serial port (the interface address is the port's name),
 * opened through the port library at 9600 baud, 8 data bits, 1 stop bit, no parity.
 */
public class CBusSerialNetwork extends CBusNetwork {
    public CBusSerialNetwork(Project aProject, String aName, String anAddress, String aType, String aLabel) {
        super(aProject, aName, anAddress, aType, aLabel);
    }

    /**
     * Makes sure the port library has picked its serial back end (serial.plugin-id).
     */
    public static void initialize() {
        PortLibraryManager manager = PortLibraryManager.getInstance();
        // A back end is chosen only once. Later calls keep whichever supporter is already
        // selected.
        if (manager.supporter == null) {
            manager.selectSupporter();
        }
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
    }

    /**
     * Opens the port, sets 9600 8N1, checks it is open, raises DTR with RTS low, and takes its
     * streams.
     */
    @Override
    protected void openPort() throws CBusNetworkException {
        initialize();
        PortSupporter supporter = PortLibraryManager.getInstance().supporter;
        // Selection can leave no supporter when no serial back end is available. The open stops
        // here before touching the port.
        if (supporter == null) {
            throw new CBusNetworkPortFailureException("Serial Port library not found. ");
        }

        PortStreams streams;
        try {
            // The port is claimed under the owner name "CGate" followed by the port name.
            streams = supporter.openPort(address, "CGate" + address);
        } catch (NoSuchPortException e) {
            throw new CBusNetworkNoPortException("Port not found: " + address);
        } catch (PortInUseException e) {
            throw new CBusNetworkPortInUseException("Port in use: " + address);
        } catch (StreamFailureException e) {
            throw new CBusNetworkStreamFailureException("Connect failed: " + e.getMessage());
        }

        try {
            // The arguments are 9600 baud, 8 data bits, 1 stop bit, and 0 for no parity.
            supporter.configurePort(address, 9600, 8, 1, 0);
            supporter.verifyPortOpen(address, 2);
            supporter.setLineState(address, true, false, true, true);
        } catch (NoOpenPortException e) {
            throw new CBusNetworkNoPortException("Port not open: " + address);
        } catch (UnsupportedCommOperationException e) {
            // The port is released before failing, so a port that cannot be configured is not left
            // claimed.
            supporter.closePort(address);
            throw new CBusNetworkPortFailureException("Serial parameter setting failed");
        }

        // The streams are taken only after configuration succeeds, so a failed open leaves input
        // and output as they were.
        output = streams.output;
        input = streams.input;
    }

    /**
     * Releases the port; the network closes the streams after this.
     */
    @Override
    protected void onClose() {
        PortSupporter supporter = PortLibraryManager.getInstance().supporter;
        // Closing is skipped when there is no back end or no address, so onClose does nothing for
        // a port that was never opened.
        if (supporter != null && address != null) {
            supporter.closePort(address);
        }
    }
}
