/*
 * Passes init command 2 and data of the zone with its low three bits cleared plus 6 (zone 13 gives
 * 14), then 0.
 */
package com.brinono.cgate.cbus.app.audio;

import unnamed.CommandSource;

public class CBusAudioDynamic1Command extends CBusAudioBaseCommand {
    public CBusAudioDynamic1Command(CommandSource commandSource) {
        super(commandSource);
    }

    public final void sendDynamic1(int application, int zone) {
        this.init(application, 2, toHex((zone & 248) + 6) + toHex(0));
    }
}
