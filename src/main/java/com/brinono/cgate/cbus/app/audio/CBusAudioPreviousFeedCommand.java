/*
 * Passes init command 2 and data of the zone with its low three bits cleared plus 6 (zone 13 gives
 * 14), then 5.
 */
package com.brinono.cgate.cbus.app.audio;

import unnamed.CommandSource;

public class CBusAudioPreviousFeedCommand extends CBusAudioBaseCommand {
    public CBusAudioPreviousFeedCommand(CommandSource commandSource) {
        super(commandSource);
    }

    public final void sendPreviousFeed(int application, int zone) {
        this.init(application, 2, toHex((zone & 248) + 6) + toHex(5));
    }
}
