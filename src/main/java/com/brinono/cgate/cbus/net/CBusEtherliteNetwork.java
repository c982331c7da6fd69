/*
 * Opens a network's serial port on a networked port server, addressed as host:port. One driver per
 * host is kept in a static table shared by every instance, so several networks on the same host
 * reuse one connection. Each instance opens its own numbered port and wraps it in the input and
 * output streams that the parent class uses, and onClose releases that port.
 */
package com.brinono.cgate.cbus.net;

import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cbus.core.CBusNetworkNoPortException;
import com.brinono.cgate.cbus.core.CBusNetworkPortFailureException;
import com.brinono.cgate.cbus.core.CBusNetworkStreamFailureException;
import com.brinono.cgate.project.Project;

import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import selbevia.SelbeViaException;

import unnamed.NetworkPortDriver;
import unnamed.PortConnection;
import unnamed.PortDriverInfo;
import unnamed.PortInputStream;
import unnamed.PortManager;
import unnamed.PortOutputStream;
import unnamed.SerialPort2;
import unnamed.SerialPortParams;

public class CBusEtherliteNetwork extends CBusNetwork {

    private SerialPort2 etherlitePort;
    /**
     * Created lazily on the first openPort and never cleared here, so drivers outlive the networks
     * that opened them.
     */
    private static Hashtable openPorts;

    public CBusEtherliteNetwork(Project aProject, String aName, String anAddress, String aType, String aLabel) {
        super(aProject, aName, anAddress, aType, aLabel);
    }

    @Override
    protected final void loadSettings() {
        super.loadSettings();
    }

    @Override
    protected final void openPort() throws CBusNetworkNoPortException, CBusNetworkPortFailureException {

        PortManager driver;
        PortDriverInfo driverInfo;
        PortConnection connection;
        SerialPortParams params;
        String host;
        StringTokenizer tokenizer;
        int portNumber;

        // For host1:3 the host is host1 and the port number is 3; a missing or non-numeric port
        // becomes -1 and is rejected.
        tokenizer = new StringTokenizer(address, ":");

        host = tokenizer.nextToken();

        try {
            // A missing port part throws NoSuchElementException rather than NumberFormatException.
            portNumber = Integer.parseInt(tokenizer.nextToken());
        } catch (NumberFormatException e) {
            portNumber = -1;
        } catch (NoSuchElementException e) {
            portNumber = -1;
        }

        if ((host == null) || (portNumber < 0)) {
            throw new CBusNetworkNoPortException(new StringBuilder().append("Port not found: ").append(address).toString());
        }

        if (openPorts == null) {
            openPorts = new Hashtable();
        }

        driver = (NetworkPortDriver) openPorts.get(host);

        if (driver == null) {

            try {
                driver = new NetworkPortDriver(host, 0);
            } catch (SelbeViaException e) {
                throw new CBusNetworkPortFailureException(new StringBuilder().append("Can't open etherlite: ").append(address).toString());
            }

            openPorts.put(host, driver);
        }

        // Port numbers run from 0, so when the copied driver info shows 8 ports, number 8 is
        // rejected and 7 is accepted.
        driverInfo = (PortDriverInfo) driver.driverInfo.clone();

        if (driverInfo.serialPorts <= portNumber) {
            throw new CBusNetworkNoPortException(new StringBuilder().append("Port not found: ").append(address).toString());
        }

        try {

            this.etherlitePort = new SerialPort2(driver, portNumber);

            params = new SerialPortParams();

            params.inputBaud = 9600;
            params.outputBaud = 9600;
            params.framingBits = 1;
            // Output flow control follows the network's flowControlEnabled setting; input flow
            // control and all error catching stay off.
            params.outputFlowControl = (flowControlEnabled ? 1 : 0);
            params.inputFlowControl = 0;
            params.dataBits = 8;
            params.loopback = false;
            params.carrierSense = false;
            params.catchParityErrors = false;
            params.catchFramingErrors = false;
            params.catchOverrunErrors = false;
            params.catchBreaks = false;
            params.receiverEnabled = true;

            connection = this.etherlitePort;

            connection.driver.setParams(params);

            connection = this.etherlitePort;

            // Both buffers are purged before the streams are built, so stale bytes are not read as
            // network data.
            connection.driver.purgeBuffers(true, true);

            this.output = new PortOutputStream(this.etherlitePort);
            this.input = new PortInputStream(this.etherlitePort);

        } catch (Exception e) {
            throw new CBusNetworkPortFailureException("Failure opening etherlite port");
        }
    }

    @Override
    protected final void onClose() throws CBusNetworkStreamFailureException {
        super.onClose();
        // The port is released, so the network can open it again.
        try {
            if (this.etherlitePort != null) {
                // The field is cleared before close, so a second onClose finds null and does
                // nothing.
                SerialPort2 port = this.etherlitePort;
                this.etherlitePort = null;
                port.close();
            }
        } catch (SelbeViaException e) {
            throw new CBusNetworkStreamFailureException("Failure closing etherlite port");
        }
    }


}
