/*
 * Only the rate's low four bits enter the command, so rate 20 gives (4 << 3) | 2 = 34, and the
 * group and level follow as data.
 */
package com.brinono.cgate.cbus.app.audio;

import unnamed.CommandSource;

public class CBusAudioRampCommand extends CBusAudioBaseCommand {
    public CBusAudioRampCommand(CommandSource commandSource) {
        super(commandSource);
    }

    public final void sendRamp(int application, int group, int level, int rate) {
        this.init(application, (rate & 15) << 3 | 2, toHex(group) + toHex(level));
    }
}
