/*
 * Handles a text command that asks media transport application objects to choose a numbered Track
 * on a media link group. execute parses the application address, a group from 0 to 255 and a track
 * number, and rejects extra tokens. It then calls setTrack on each matched
 * CBusMediaTransportApplication, queuing one response per matched object. Non-transport matches
 * get 402.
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

class MediaTransportSetTrackCommand extends Command {
    public MediaTransportSetTrackCommand() {
        accessController = new AccessLevel(3);
        description = "The output unit on the Media Link Group is to select a numbered Track in the currently active Category and Selection";
    }

    @Override
    protected final boolean execute(ClientSession session, StringTokenizer tokenizer, CommandOutput output) {
        AddressMatches addressMatches;
        String address;
        int mlg;
        int track;
        // All arguments are checked first. The first ArgException ends the command with false and
        // nothing sent.
        try {
            address = nextToken(tokenizer);
            addressMatches = requireObject(address, output, "<application>", session);
            mlg = requireIntegerRange(nextToken(tokenizer), output, "<media-link-group>", 0, 255);
            // The upper bound is Integer.MAX_VALUE, so every non-negative int passes this check.
            // Only values below 0 are refused by the range.
            track = requireIntegerRange(nextToken(tokenizer), output, "<track>", 0, Integer.MAX_VALUE);
            checkNoExtraArgs(tokenizer, output);
        }
        catch (ArgException e) {
            return false;
        }
        Object managedObject;
        for (Enumeration e = addressMatches.objects.elements(); e.hasMoreElements();) {
            // A matched object of another type is answered with 402 and the loop continues with
            // the rest.
            if (!((managedObject = e.nextElement()) instanceof CBusMediaTransportApplication)) {
                output.queueResponse(402, address);
                continue;
            }
            CBusMediaTransportApplication transport = (CBusMediaTransportApplication) managedObject;
            try {
                // setTrack is called separately per object, so each may succeed or fail
                // independently.
                transport.setTrack(mlg, track, output.getInfo());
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

        // false is returned on every path.
        return false;
    }
}
