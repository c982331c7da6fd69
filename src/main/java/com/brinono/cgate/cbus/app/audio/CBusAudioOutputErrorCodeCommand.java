/*
 * Passes init command 2 and data of 230 followed by the caller's value, with no zone or group.
 */
package com.brinono.cgate.cbus.app.audio;

import unnamed.CommandSource;

public class CBusAudioOutputErrorCodeCommand extends CBusAudioBaseCommand {
    public CBusAudioOutputErrorCodeCommand(CommandSource commandSource) {
        super(commandSource);
    }

    public final void sendOutputErrorCode(int application, int value) {
        this.init(application, 2, toHex(230) + toHex(value));
    }
}
