/*
 * Common parent of the audio message builders; it adds nothing to the QueuedCommand it extends.
 */
package com.brinono.cgate.cbus.app.audio;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusAudioBaseCommand extends QueuedCommand {
    public CBusAudioBaseCommand(CommandSource commandSource) {
        super(commandSource);
    }
}
