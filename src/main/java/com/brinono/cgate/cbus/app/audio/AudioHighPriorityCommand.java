/*
 * Sends a high-priority request whose arguments are read one by one rather than through
 * parseZoneFunction: an application reference, a multiplexer 0..2, a level 0..255 and a feed 0..7.
 * Once parsing and the extra-token check pass, highPriority is called on each CBusAudioApplication
 * the reference matches, with one response queued per matched object. Any argument error returns
 * false before anything is sent.
 */
package com.brinono.cgate.cbus.app.audio;

import com.brinono.cgate.cmd.Command.ArgException;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.Enumeration;
import java.util.StringTokenizer;

import unnamed.AccessLevel;
import unnamed.ClientSession;
import unnamed.CommandOutput;
import unnamed.ManagedObject;
import unnamed.AddressMatches;

class AudioHighPriorityCommand extends AudioBaseCommand 
{
    public AudioHighPriorityCommand() 
    {
        accessController = new AccessLevel(3);
        description = "Send a High Priority command";
    }

    @Override
    protected final boolean execute(final ClientSession ctx, final StringTokenizer args, 
            final CommandOutput output) 
    {
        
        String app;
        AddressMatches obj;
        int mux;
        int source;
        int feed;
        
        try {
            app = nextToken(args);
            obj = requireObject(app, output, "<application>", ctx);
            mux = requireIntegerRange(nextToken(args), output, "<multiplexer>", 0, 2);
            // The value read under the level label is held in source and passed to highPriority in
            // that position.
            source = requireIntegerRange(nextToken(args), output, "<level>", 0, 255);
            feed = requireIntegerRange(nextToken(args), output, "<feed>", 0, 7);
            checkNoExtraArgs(args, output);
        }
        catch (ArgException ex)
        {
            return false;
        }

        //
        // go through all of the
        // addressed objects and send the command
        //
        final Enumeration objs = obj.objects.elements();
        while (objs.hasMoreElements()) {
            final ManagedObject o = (ManagedObject) objs.nextElement();
            if (o instanceof CBusAudioApplication) {
                final CBusAudioApplication vfc = (CBusAudioApplication) o;
                try {
                    // The multiplexer is offset by 0xC0, so mux 0..2 becomes 192..194, inside the
                    // range AudioGroupAddress classifies as HIGHPRIORITY_COMMAND, whose top field
                    // (address & 0x03) gives the multiplexer back.
                    vfc.highPriority(mux + 0xC0, source, feed, output.getInfo());
                    reportSuccess(output);
                }
                catch (final MethodParameterException ex) {
                    output.queueResponse(405, app + " (" + ex.getMessage() + ")");
                }
                catch (final MethodException ex) {
                    output.queueResponse(408, app + " (" + ex.getMessage() + ")");
                }
                catch (final NumberFormatException ex) {
                    output.queueResponse(405, app + " (" + ex.getMessage() + ")");
                }
            }
            else {
                output.queueResponse(402, app);
            }
        }
        return false;
    }
}
