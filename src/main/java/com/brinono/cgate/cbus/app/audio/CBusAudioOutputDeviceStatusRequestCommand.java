/*
 * Passes init command 2 and data of 227 followed by the caller's value, with no zone or group
 * involved.
 */
package com.brinono.cgate.cbus.app.audio;

import unnamed.CommandSource;

public class CBusAudioOutputDeviceStatusRequestCommand extends CBusAudioBaseCommand {
    public CBusAudioOutputDeviceStatusRequestCommand(CommandSource commandSource) {
        super(commandSource);
    }

    public final void sendOutputDeviceStatusRequest(int application, int value) {
        this.init(application, 2, toHex(227) + toHex(value));
    }
}
