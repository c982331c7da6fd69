/*
 * Same zone byte as the first dynamic message (zone 13 gives 14), but followed by 255 instead of
 * 0.
 */
package com.brinono.cgate.cbus.app.audio;

import unnamed.CommandSource;

public class CBusAudioDynamic2Command extends CBusAudioBaseCommand {
    public CBusAudioDynamic2Command(CommandSource commandSource) {
        super(commandSource);
    }

    public final void sendDynamic2(int application, int zone) {
        this.init(application, 2, toHex((zone & 248) + 6) + toHex(255));
    }
}
