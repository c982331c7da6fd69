/*
 * Passes init command 9 with only the group as data, so no level or rate is sent.
 */
package com.brinono.cgate.cbus.app.audio;

import unnamed.CommandSource;

public class CBusAudioTerminateRampCommand extends CBusAudioBaseCommand {
    public CBusAudioTerminateRampCommand(CommandSource commandSource) {
        super(commandSource);
    }

    public final void sendTerminateRamp(int application, int group) {
        this.init(application, 9, toHex(group));
    }
}
