/*
 * Builds a command like the current-feed message from the rate's low four bits (rate 5 gives 42),
 * then sends 233 and the feed.
 */
package com.brinono.cgate.cbus.app.audio;

import unnamed.CommandSource;

public class CBusAudioSetFeedCommand extends CBusAudioBaseCommand {
    public CBusAudioSetFeedCommand(CommandSource commandSource) {
        super(commandSource);
    }

    public final void sendSetFeed(int application, int feed, int rate) {
        this.init(application, (rate & 15) << 3 | 2, toHex(233) + toHex(feed));
    }
}
