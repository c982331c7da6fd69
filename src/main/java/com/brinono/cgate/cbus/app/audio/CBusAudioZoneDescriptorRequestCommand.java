/*
 * Passes init command 2 and data of 224 followed by the zone with its low three bits cleared, so
 * zone 15 sends 8.
 */
package com.brinono.cgate.cbus.app.audio;

import unnamed.CommandSource;

public class CBusAudioZoneDescriptorRequestCommand extends CBusAudioBaseCommand {
    public CBusAudioZoneDescriptorRequestCommand(CommandSource commandSource) {
        super(commandSource);
    }

    public final void sendZoneDescriptorRequest(int application, int zone) {
        this.init(application, 2, toHex(224) + toHex(zone & 248));
    }
}
