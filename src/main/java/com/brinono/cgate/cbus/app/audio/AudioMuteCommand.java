/*
 * Sends a mute request: execute reads an application reference, a zone function without a feed,
 * and a mode, then calls mute on each CBusAudioApplication the reference matches. Non-audio
 * matches get a 402 response, and each call's exceptions are turned into a response of their own
 * without stopping the loop. Every path returns false.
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

class AudioMuteCommand extends AudioBaseCommand 
{
    public AudioMuteCommand() 
    {
        accessController = new AccessLevel(3);
        description = "Send a Mute command";
    }

    @Override
    protected final boolean execute(final ClientSession ctx, final StringTokenizer args, 
            final CommandOutput output) 
    {
        String app;
        AddressMatches obj;
        AudioZoneFunction zone;
        int mode;

        try {
            app = nextToken(args);
            obj = requireObject(app, output, "<application>", ctx);
            zone = parseZoneFunction(args, output, "");
            // The generic range check admits 0..255 and the test below narrows it: 8 or 100 pass
            // here but are rejected next, while 7 and 255 go through.
            mode = requireIntegerRange(nextToken(args), output, "<mode>", 0, 255);
            // Modes 0-7 and 255 are valid. This call only reports the error and does not throw, so
            // an out-of-range mode returns here.
            if (mode > 7 && mode < 0xFF) {
                reportIntegerOutOfRange(output, "<mode>");
                return false;
            }
            // This is reached only for a valid mode, so a bad mode is reported even when extra
            // tokens follow it.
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
                    vfc.mute(zone, mode, output.getInfo());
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
