/*
 * Handles a text command that asks media transport application objects to play the current track
 * in reverse. execute reads the application address, a media link group from 0 to 255 and an
 * operation code, and rejects extra tokens. It then calls rewind on each matched
 * CBusMediaTransportApplication. Every outcome is queued on the shared CommandOutput, one per
 * matched object.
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

class MediaTransportRewindCommand extends Command {
    public MediaTransportRewindCommand() {
        accessController = new AccessLevel(3);
        description = "The output unit in Media Link Group is to play the current track but in reverse";
    }

    @Override
    protected final boolean execute(ClientSession session, StringTokenizer tokenizer, CommandOutput output) {
        AddressMatches addressMatches;
        String address;
        int mlg;
        int rev;
        // Parsing runs to completion before anything is sent. An ArgException from any step makes
        // the method return false with no rewind issued.
        try {
            address = nextToken(tokenizer);
            addressMatches = requireObject(address, output, "<application>", session);
            mlg = requireIntegerRange(nextToken(tokenizer), output, "<media-link-group>", 0, 255);
            // Only the seven listed even values from 0 to 12 are accepted. For example, 4 passes,
            // while 3, 5 or 14 fail with ArgException. Values in between are not allowed.
            rev = requireAllowedInteger(nextToken(tokenizer),
                                            output,
                                            "<operation>",
                                            new Integer[]{Integer.valueOf(0), Integer.valueOf(2), Integer.valueOf(4), Integer.valueOf(6), Integer.valueOf(8), Integer.valueOf(10), Integer.valueOf(
                                                    12)},
                                            true);
            checkNoExtraArgs(tokenizer, output);
        }
        catch (ArgException e) {
            return false;
        }
        Object managedObject;
        for (Enumeration e = addressMatches.objects.elements(); e.hasMoreElements();) {
            // A matched object of another type yields 402 with the address, and the loop continues
            // with the remaining matches.
            if (!((managedObject = e.nextElement()) instanceof CBusMediaTransportApplication)) {
                output.queueResponse(402, address);
                continue;
            }
            CBusMediaTransportApplication transport = (CBusMediaTransportApplication) managedObject;
            try {
                // rewind receives the already checked code, so it never sees an odd value or one
                // above 12.
                transport.rewind(mlg, rev, output.getInfo());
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

        // false is returned whether rewind succeeded or not.
        return false;
    }
}
