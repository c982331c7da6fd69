/*
 * Runs the audio Output Error Code command. It reads an application address and an error argument,
 * which is parsed through the same zone/function helper as the other audio commands, and calls
 * outputErrorCode with it on each matched CBusAudioApplication. A parse failure ends the method
 * before any object is contacted. Results for each object, including code 402 for non-audio
 * objects, are queued on output.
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

class AudioOutputErrorCodeCommand extends AudioBaseCommand 
{
    public AudioOutputErrorCodeCommand() 
    {
        accessController = new AccessLevel(3);
        description = "Send an Output Error Code command";
    }

    @Override
    protected final boolean execute(final ClientSession ctx, final StringTokenizer args, 
            final CommandOutput output) 
    {
        String app;
        AddressMatches obj;
        AudioZoneFunction zone;

        try {
            app = nextToken(args);
            obj = requireObject(app, output, "<application>", ctx);
            // The error code goes in the low three bits of the zone code.
            zone = parseZoneFunction(args, output, "<error>");
            // Any token after the error argument causes rejection, so nothing is sent.
            checkNoExtraArgs(args, output);
        }
        catch (ArgException ex)
        {
            // Parsing failed and no object has been sent anything.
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
                    // The one parsed zone object goes to every matched application; an exception
                    // from one is queued and the loop continues.
                    vfc.outputErrorCode(zone, output.getInfo());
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
        // Returns false whether or not any object succeeded.
        return false;
    }
}
