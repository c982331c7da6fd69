/*
 * Passes init command 2 and data of 226 followed by the zone with its low three bits cleared, so
 * zone 15 sends 8.
 */
package com.brinono.cgate.cbus.app.audio;

import unnamed.CommandSource;

public class CBusAudioZoneFeedLabelRequestCommand extends CBusAudioBaseCommand {
    public CBusAudioZoneFeedLabelRequestCommand(CommandSource commandSource) {
        super(commandSource);
    }

    public final void sendZoneFeedLabelRequest(int application, int zone) {
        this.init(application, 2, toHex(226) + toHex(zone & 248));
    }
}
