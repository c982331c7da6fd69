/*
 * Runs a network over a socket with unframed traffic and writes a password line as soon as the
 * port opens.
 */
package com.brinono.cgate.cbus.net;

import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.project.Project;

import java.io.IOException;

public class CBusCniNetwork extends CBusSocketNetwork {
    private String passwordLine = null;

    public CBusCniNetwork(Project aProject, String aName, String anAddress, String aType, String aLabel) {
        super(aProject, aName, anAddress, aType, aLabel);
    }

    @Override
    protected final void loadSettings() {
        // Built before super.loadSettings, so it is ready when the port opens; the carriage return
        // ends the line.
        passwordLine = getSetting("password") + "\r";

        super.loadSettings();
    }

    @Override
    protected final void openPort() throws CBusNetworkException {
        super.openPort();

        if (passwordLine != null) {
            try {
                // Flushed right after the socket opens, so it reaches the device before any
                // command.
                output.write(passwordLine.getBytes());
                output.flush();
            } catch (IOException e) {
                throw new CBusNetworkException("password write failed");
            }
        }
    }

    @Override
    protected final void onClose() {
        super.onClose();
    }

    @Override
    protected final boolean isFramed() {
        return false;
    }
}
