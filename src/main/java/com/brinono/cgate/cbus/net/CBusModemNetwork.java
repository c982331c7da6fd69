/*
 * Connects to a remote network by dialling through a serial modem. openPort opens and configures
 * the serial port, takes its streams, then runs a scripted exchange: a modem check, an optional
 * init string, the dial, a login prompt and a login line. Each step waits for an expected reply
 * and fails on a listed bad reply or on timeout. A parameter failure or a failed exchange closes
 * the port again before the error is raised. onClose hangs up with the escape sequence before the
 * parent closes the port.
 */
package com.brinono.cgate.cbus.net;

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

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.PortLibraryManager;
import unnamed.PortStreams;

public class CBusModemNetwork extends CBusSerialNetwork {
    private String username, password, reserved, initString, phoneNumber;
    private int dialTimeoutSeconds;

    public CBusModemNetwork(Project aProject, String aName, String anAddress, String aType, String aLabel) {
        super(aProject, aName, anAddress, aType, aLabel);

        // The dial step waits this many seconds for CONNECT, so 60 gives 60000 ms.
        dialTimeoutSeconds = 60;
    }

    @Override
    protected final void onClose() {
        // A failed hang-up is tried once more; a second failure is ignored so that the parent
        // close still runs.
        try {
            hangUp();
        } catch (IOException e) {
            try {
                hangUp();
            } catch (IOException e1) {

            }

        }

        super.onClose();
    }

    @Override
    protected final void loadSettings() {
        // Read before super.loadSettings; a null or empty init string skips the init step.
        initString = getSetting("init");
        username = getSetting("username");
        password = getSetting("password");
        phoneNumber = getSetting("number");

        super.loadSettings();
    }

    @Override
    protected final void openPort() throws CBusNetworkNoPortException, CBusNetworkPortFailureException, CBusNetworkPortInUseException, CBusNetworkStreamFailureException {
        PortStreams portStreams;

        // Fails before touching the port when no serial port library is loaded.
        if (PortLibraryManager.getInstance().supporter == null) {
            throw new CBusNetworkPortFailureException("Serial Port library not found. ");
        }

        try {
            // the port library throws these without declaring them
            if (false) {
                throw (NoSuchPortException) null;
            }
            if (false) {
                throw (PortInUseException) null;
            }
            if (false) {
                throw (UnsupportedCommOperationException) null;
            }
            if (false) {
                throw (StreamFailureException) null;
            }
            // The port is opened under the name CGate followed by its address, and each library
            // exception is mapped to the matching network exception.
            portStreams = PortLibraryManager.getInstance().supporter.openPort(address, new StringBuilder().append("CGate").append(address).toString());
        } catch (NoSuchPortException e) {
            throw new CBusNetworkNoPortException(new StringBuilder().append("Port not found: ").append(address).toString());
        } catch (PortInUseException e) {
            throw new CBusNetworkPortInUseException(new StringBuilder().append("Port in use: ").append(address).toString());
        } catch (UnsupportedCommOperationException e) {
            throw new CBusNetworkPortFailureException("Serial parameter setting failed");
        } catch (StreamFailureException e) {
            throw new CBusNetworkStreamFailureException(new StringBuilder().append("Connect failed: ").append(e.getMessage()).toString());
        }

        try {
            // the port library throws this without declaring it
            if (false) {
                throw (UnsupportedCommOperationException) null;
            }
            PortLibraryManager.getInstance().supporter.configurePort(address, 9600, 8, 1, 0);
            PortLibraryManager.getInstance().supporter.verifyPortOpen(address, 2);
            PortLibraryManager.getInstance().supporter.setLineState(address, true, false, true, true);
        } catch (NoOpenPortException e) {
            throw new CBusNetworkNoPortException(new StringBuilder().append("Port not open: ").append(address).toString());
        } catch (UnsupportedCommOperationException e) {
            PortLibraryManager.getInstance().supporter.closePort(address);
            throw new CBusNetworkPortFailureException("Serial parameter setting failed");
        }

        // Streams are stored before dialling because sendAndExpect reads them from these fields.
        output = portStreams.output;
        input = portStreams.input;

        try {
            this.dialAndLogin();
        } catch (IOException e) {
            PortLibraryManager.getInstance().supporter.closePort(address);
            throw new CBusNetworkStreamFailureException(new StringBuilder().append("Connect failed: ").append(e.getMessage()).toString());
        }
    }

    private void dialAndLogin() throws IOException {
        // Checks that the modem answers before anything else, allowing 5 seconds.
        sendAndExpect("AT\r", "OK", null, 5000);

        if ((initString != null) && (initString.length() > 0)) {
            sendAndExpect(new StringBuilder().append(initString).append("\r").toString(), "OK", null, 5000);
        }

        // Dialling fails at once on any of the listed modem replies instead of waiting out the
        // timeout.
        sendAndExpect(new StringBuilder().append("ATDT").append(phoneNumber).append("\r").toString(), "CONNECT", new String[]{"ERROR", "BUSY", "NO ANSWER", "RING", "NO CARRIER"}, dialTimeoutSeconds * 1000);
        // Sends nothing and only waits up to 4 seconds for the remote prompt text.
        sendAndExpect(null, "followed by the hash key", null, 4000);

        // The login line is CG, then the username, a comma and the password; for user a and
        // password b it sends CGa,b followed by a carriage return.
        sendAndExpect(new StringBuilder().append("CG").append(username).append(",").append(password).append("\r").toString(), "CONNECTED TO C-Bus", new String[]{"REJECTED", "NO CARRIER"}, 4000);
    }

    private void hangUp() throws IOException {
        String escapeSequence, hangUpCommand;

        escapeSequence = "+++";
        hangUpCommand = "ATH0\r";

        OutputStream stream;

        if ((stream = output) != null) {
            stream.flush();

            // Waits 3 seconds after flushing before the escape sequence; an interrupt restarts the
            // full wait instead of cutting it short.
            while (true) {
                try {
                    Thread.sleep(3000);
                    break;
                } catch (InterruptedException e) {

                }
            }

            // The modem must answer OK to the escape before ATH0 is sent.
            sendAndExpect(escapeSequence, "OK", null, 5000);
            sendAndExpect(hangUpCommand, "OK", null, 2000);
        }
    }

    private void sendAndExpect(String aCommand, String anExpected, String[] anArrayOfStrings, int aTimeout) throws IOException {
        InputStream in;
        OutputStream out;
        StringBuffer matchBuffer;

        in = input;

        out = output;

        if ((in == null) || (out == null)) {
            throw new IOException("streams not available");
        }

        // Unread bytes are discarded before sending, so an old reply cannot satisfy this match;
        // with no command, bytes already pending still count.
        if (aCommand != null) {
            while (in.available() > 0)
                in.read();
        }

        long timeRef;

        // The clock starts before the write, so the timeout covers both sending and waiting.
        timeRef = System.currentTimeMillis();

        if (aCommand != null) {
            out.write(aCommand.getBytes());
            out.flush();
        }

        matchBuffer = new StringBuffer("");

        while (true) {
            int bytesAvailable = 0;

            bytesAvailable = in.available();

            if (bytesAvailable == 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {

                }
            } else {
                // Each byte becomes one char, and the buffer keeps everything received since the
                // call, so a reply split across reads still matches.
                for (int i = 0; i < bytesAvailable; i++)
                    matchBuffer.append((char) in.read());

                // The expected text is checked before the bad replies, so a buffer holding both
                // counts as success.
                if (matchBuffer.indexOf(anExpected) >= 0) {
                    return;
                }

                if ((anArrayOfStrings != null) && (anArrayOfStrings.length > 0)) {
                    for (int j = 0; j < anArrayOfStrings.length; j++) {
                        if (matchBuffer.indexOf(anArrayOfStrings[j]) >= 0) {
                            throw new IOException(new StringBuilder().append("Aborting, received bad response: ").append(anArrayOfStrings[j]).toString());
                        }
                    }
                }
            }

            // Checked after each read or 100 ms sleep, so the wait can overrun aTimeout by about
            // one sleep.
            if (System.currentTimeMillis() - timeRef >= aTimeout) {
                throw new IOException(new StringBuilder().append("No match found for: ").append(anExpected).toString());
            }
        }
    }
}
