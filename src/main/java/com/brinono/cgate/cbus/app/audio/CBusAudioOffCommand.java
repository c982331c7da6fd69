/*
 * Passes init command 1 with only the group as data and no level byte.
 */
package com.brinono.cgate.cbus.app.audio;

import unnamed.CommandSource;

public class CBusAudioOffCommand extends CBusAudioBaseCommand {
    public CBusAudioOffCommand(CommandSource commandSource) {
        super(commandSource);
    }

    public final void sendOff(int application, int group) {
        this.init(application, 1, toHex(group));
    }
}
