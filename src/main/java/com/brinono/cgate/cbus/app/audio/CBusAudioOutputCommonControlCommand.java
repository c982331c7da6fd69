/*
 * Passes init command 2 and data of 229 followed by the caller's value, with no zone or group
 * involved.
 */
package com.brinono.cgate.cbus.app.audio;

import unnamed.CommandSource;

public class CBusAudioOutputCommonControlCommand extends CBusAudioBaseCommand {
    public CBusAudioOutputCommonControlCommand(CommandSource commandSource) {
        super(commandSource);
    }

    public final void sendOutputCommonControl(int application, int value) {
        this.init(application, 2, toHex(229) + toHex(value));
    }
}
