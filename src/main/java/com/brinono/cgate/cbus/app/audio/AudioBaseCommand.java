/*
 * Base for audio subcommands, supplying one parser that reads an AudioZoneFunction from the
 * remaining tokens in either of two forms.
 */
package com.brinono.cgate.cbus.app.audio;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.cmd.Command.ArgException;

import java.util.StringTokenizer;

import unnamed.CommandOutput;

class AudioBaseCommand extends Command 
{
    public AudioBaseCommand() {}

    /**
     * Accepts Z (any case) followed by a zone code 0..255, or a multiplexer 0..2, a zone 0..7 and,
     * when a feed label is given, a feed 0..7. For example, tokens 1 3 5 give mux 1, zone 3, feed
     * 5, while z 42 gives code 42 and never reads a feed.
     */
    protected final AudioZoneFunction parseZoneFunction(final StringTokenizer args, final CommandOutput output, final String feed) throws ArgException {
        String tok;
        if (args == null || !args.hasMoreTokens()) {
            reportMissingParameter(output, "<multiplexer>");
            throw new ArgException(this);
        }
        tok = requireString(nextToken(args), output, "<multiplexer>");
        if (tok.equalsIgnoreCase("Z")) {
            final int zone_code = requireIntegerRange(nextToken(args), output, "<zone code>", 0, 255);
            return new AudioZoneFunction(zone_code);
        }
        final int mux = requireIntegerRange(tok, output, "<multiplexer>", 0, 2);
        final int zone = requireIntegerRange(nextToken(args), output, "<zone>", 0, 7);
        int feed_num = 0;
        // an empty label means no feed argument is expected
        if (feed != "") {
            feed_num = requireIntegerRange(nextToken(args), output, feed, 0, 7);
        }
        return new AudioZoneFunction(mux, zone, feed_num);
    }
}
