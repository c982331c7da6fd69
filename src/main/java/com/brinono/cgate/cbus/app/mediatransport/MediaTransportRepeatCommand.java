/*
 * Handles a text command that sets the repeat mode of media transport application objects on a
 * media link group. execute parses the address, a group from 0 to 255 and a repeat value from 0 to
 * 255, and rejects trailing tokens. It then calls repeat on each matched
 * CBusMediaTransportApplication. One response is queued per matched object, and a 402 is queued
 * for objects of any other type.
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

class MediaTransportRepeatCommand extends Command {
    public MediaTransportRepeatCommand() {
        accessController = new AccessLevel(3);
        description = "Set the REPEAT modifier of the Media Link Group to OFF, REPEAT TRACKS or REPEAT CURRENT";
    }

    @Override
    protected final boolean execute(ClientSession session, StringTokenizer tokenizer, CommandOutput output) {
        AddressMatches addressMatches;
        String address;
        int mlg;
        int repeat;
        // All arguments are checked before any object is changed. A bad value therefore leaves
        // every matched application untouched.
        try {
            address = nextToken(tokenizer);
            addressMatches = requireObject(address, output, "<application>", session);
            mlg = requireIntegerRange(nextToken(tokenizer), output, "<media-link-group>", 0, 255);
            // The repeat value is only range checked, 0 to 255, so 256 fails here. Which value in
            // range selects which mode is up to repeat.
            repeat = requireIntegerRange(nextToken(tokenizer), output, "<operation>", 0, 255);
            checkNoExtraArgs(tokenizer, output);
        }
        catch (ArgException e) {
            return false;
        }
        Object managedObject;
        for (Enumeration e = addressMatches.objects.elements(); e.hasMoreElements();) {
            // Each object that is not a CBusMediaTransportApplication gets its own 402 response,
            // and the loop goes on.
            if (!((managedObject = e.nextElement()) instanceof CBusMediaTransportApplication)) {
                output.queueResponse(402, address);
                continue;
            }
            CBusMediaTransportApplication transport = (CBusMediaTransportApplication) managedObject;
            try {
                // Errors from repeat are turned into per-object responses: 405 for parameter or
                // number format errors, 408 for any other MethodException.
                transport.repeat(mlg, repeat, output.getInfo());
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

        // The return value is false on every path.
        return false;
    }
}
