/*
 * Builds a command from the rate's low three bits shifted left three plus 2 (rate 9 gives 10),
 * then passes the clamped group and the level.
 */
package com.brinono.cgate.cbus.app.audio;

import unnamed.CommandSource;

public class CBusAudioHighPriorityCommand extends CBusAudioBaseCommand {
    public CBusAudioHighPriorityCommand(CommandSource commandSource) {
        super(commandSource);
    }

    public final void sendHighPriority(int application, int group, int level, int rate) {
        int command = (rate & 7) << 3 | 2;
        // group is limited to the range 192..194
        if (group < 192) {
            group = 192;
        } else if (group > 194) {
            group = 194;
        }

        this.init(application, command, toHex(group) + toHex(level));
    }
}
