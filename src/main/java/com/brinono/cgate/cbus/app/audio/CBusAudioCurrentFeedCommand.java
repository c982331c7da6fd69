/*
 * Passes init a command made from the rate's low four bits shifted left three plus 2 (rate 5 gives
 * 42), with data of 232 then the feed.
 */
package com.brinono.cgate.cbus.app.audio;

import unnamed.CommandSource;

public class CBusAudioCurrentFeedCommand extends CBusAudioBaseCommand {
    public CBusAudioCurrentFeedCommand(CommandSource commandSource) {
        super(commandSource);
    }

    public final void sendCurrentFeed(int application, int feed, int rate) {
        this.init(application, (rate & 15) << 3 | 2, toHex(232) + toHex(feed));
    }
}
