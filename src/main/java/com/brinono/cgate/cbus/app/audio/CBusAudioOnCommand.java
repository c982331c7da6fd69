/*
 * Passes init command 121 with only the group as data and no level byte.
 */
package com.brinono.cgate.cbus.app.audio;

import unnamed.CommandSource;

public class CBusAudioOnCommand extends CBusAudioBaseCommand {
    public CBusAudioOnCommand(CommandSource commandSource) {
        super(commandSource);
    }

    public final void sendOn(int application, int group) {
        this.init(application, 121, toHex(group));
    }
}
