/*
 * Handles a text command that asks media transport application objects to step to the next or
 * previous Selection. execute reads its arguments in a fixed order: an address resolved to
 * AddressMatches, a media link group, an operation value, and then a check that no tokens remain.
 * Only when every argument passes does it walk the matched objects. For each object that is a
 * CBusMediaTransportApplication it calls nextSelection and queues a result.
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

class MediaTransportNextSelectionCommand extends Command {
    public MediaTransportNextSelectionCommand() {
        accessController = new AccessLevel(3);
        description = "Requests the output unit on a Media Link Group change to the next or previous Selection in the Active Category";
    }

    @Override
    protected final boolean execute(ClientSession session, StringTokenizer tokenizer, CommandOutput output) {
        AddressMatches addressMatches;
        String address;
        int mlg;
        int nextOrPrevious;
        // The first argument that throws ArgException ends the command before any object is
        // touched, so a request is never sent with half-parsed arguments.
        try {
            address = nextToken(tokenizer);
            addressMatches = requireObject(address, output, "<application>", session);
            mlg = requireIntegerRange(nextToken(tokenizer), output, "<media-link-group>", 0, 255);
            // The operation is only range checked, 0 to 255, so 256 fails here. The meaning of a
            // value in range is left to nextSelection.
            nextOrPrevious = requireIntegerRange(nextToken(tokenizer), output, "<operation>", 0, 255);
            checkNoExtraArgs(tokenizer, output);
        }
        catch (ArgException e) {
            return false;
        }
        Object managedObject;
        // Each matched object gets its own response, so an address that matches three objects
        // queues three results. A non-transport object gets 402 and the loop moves on to the rest.
        for (Enumeration e = addressMatches.objects.elements(); e.hasMoreElements();) {
            if (!((managedObject = e.nextElement()) instanceof CBusMediaTransportApplication)) {
                output.queueResponse(402, address);
                continue;
            }
            CBusMediaTransportApplication transport = (CBusMediaTransportApplication) managedObject;
            try {
                transport.nextSelection(mlg, nextOrPrevious, output.getInfo());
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

        // Every path returns false, on success as well as on failure.
        return false;
    }
}
