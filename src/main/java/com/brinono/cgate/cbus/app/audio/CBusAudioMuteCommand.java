/*
 * Passes init command 2 and data of the zone with its low three bits cleared plus 5 (zone 20 gives
 * 21), then the value.
 */
package com.brinono.cgate.cbus.app.audio;

import unnamed.CommandSource;

public class CBusAudioMuteCommand extends CBusAudioBaseCommand {
    public CBusAudioMuteCommand(CommandSource commandSource) {
        super(commandSource);
    }

    public final void sendMute(int application, int zone, int value) {
        this.init(application, 2, toHex((zone & 248) + 5) + toHex(value));
    }
}
