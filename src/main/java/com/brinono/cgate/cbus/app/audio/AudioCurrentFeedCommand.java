/*
 * Sends a current-feed request: execute reads an application reference, a zone function with a
 * feed, and a gain, then calls currentFeed on each CBusAudioApplication the reference resolves to.
 * Parsing finishes before anything is sent, so a bad argument means no object receives the
 * command. Each matched object gets its own response, so a reference matching several objects
 * yields several lines of output.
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

class AudioCurrentFeedCommand extends AudioBaseCommand 
{
    public AudioCurrentFeedCommand() 
    {
        accessController = new AccessLevel(3);
        description = "Send a Current Feed command";
    }

    @Override
    protected final boolean execute(final ClientSession ctx, final StringTokenizer args, 
            final CommandOutput output) 
    {

        String app;
        AddressMatches obj;
        AudioZoneFunction zone;
        int gain;

        try {
            app = nextToken(args);
            obj = requireObject(app, output, "<application>", ctx);
            // Passing the feed label makes the numeric form read a feed. For example, 0 2 4 1
            // gives mux 0, zone 2, feed 4, gain 1, while Z 17 3 gives zone code 17 and gain 3 with
            // no feed token.
            zone = parseZoneFunction(args, output, "<feed>");
            gain = requireIntegerRange(nextToken(args), output, "<gain>", 0, 4);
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
                    vfc.currentFeed(zone, gain, output.getInfo());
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
