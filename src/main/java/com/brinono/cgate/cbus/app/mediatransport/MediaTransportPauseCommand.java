/*
 * Handles a text command that asks media transport application objects to suspend or resume
 * playback on a media link group. execute reads the address, the group and an operation value, and
 * rejects any extra tokens. It then calls pause on each matched CBusMediaTransportApplication and
 * queues one response per matched object. Objects of other types each get a 402 response.
 */
package com.brinono.cgate.cbus.app.mediatransport;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.cmd.Command.ArgException;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.Enumeration;
import java.util.StringTokenizer;

import unnamed.AccessLevel;
import unnamed.AddressMatches;
import unnamed.ClientSession;
import unnamed.CommandOutput;

class MediaTransportPauseCommand extends Command {
    public MediaTransportPauseCommand() {
        accessController = new AccessLevel(3);
        description = "The output unit on the Media Link Group is to suspend or resume media playback";
    }

    @Override
    protected final boolean execute(ClientSession session, StringTokenizer tokenizer, CommandOutput output) {
        AddressMatches addressMatches;
        String address;
        int mlg;
        int pauseOrResume;
        // If any argument throws ArgException, the method returns false at once, and no matched
        // object receives a pause call.
        try {
            address = nextToken(tokenizer);
            addressMatches = requireObject(address, output, "<application>", session);
            mlg = requireIntegerRange(nextToken(tokenizer), output, "<media-link-group>", 0, 255);
            // The operation must be exactly one of the two listed values, 0 or 255, rather than
            // anything in a range. For example, 1 or 128 fail here even though both lie between
            // them.
            pauseOrResume = requireAllowedInteger(nextToken(tokenizer), output, "<operation>", new Integer[]{Integer.valueOf(0), Integer.valueOf(255)}, true);
            checkNoExtraArgs(tokenizer, output);
        }
        catch (ArgException e) {
            return false;
        }
        Object managedObject;
        // The loop goes over every object the address matched, so one command can pause several
        // applications.
        for (Enumeration e = addressMatches.objects.elements(); e.hasMoreElements();) {
            if (!((managedObject = e.nextElement()) instanceof CBusMediaTransportApplication)) {
                output.queueResponse(402, address);
                continue;
            }
            CBusMediaTransportApplication transport = (CBusMediaTransportApplication) managedObject;
            try {
                // Success and each kind of failure are reported per object, so a failure on one
                // object does not stop the next one from being paused.
                transport.pause(mlg, pauseOrResume, output.getInfo());
                reportSuccess(output);
            }
            catch (MethodParameterException e1) {
                output.queueResponse(405, address + " (" + e1.getMessage() + ")");
            }
            catch (MethodException e2) {
                output.queueResponse(408, address + " (" + e2.getMessage() + ")");
            }
            catch (NumberFormatException e3) {
                output.queueResponse(405, address + " (" + e3.getMessage() + ")");
            }
        }

        // The result is false whether or not any pause call succeeded.
        return false;
    }
}
