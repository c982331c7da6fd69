/*
 * Handles a text command that asks media transport application objects to choose a numbered
 * Selection on a media link group. execute reads the address, a group from 0 to 255 and a
 * selection from 0 to 32767, and rejects anything further. It then calls setSelection once on each
 * matched CBusMediaTransportApplication. Each result, good or bad, is queued on the shared
 * CommandOutput.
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

class MediaTransportSetSelectionCommand extends Command {
    public MediaTransportSetSelectionCommand() {
        accessController = new AccessLevel(3);
        description = "The output unit on the Media Link Group is to select a numbered Selection in the currently active Category";
    }

    @Override
    protected final boolean execute(ClientSession session, StringTokenizer tokenizer, CommandOutput output) {
        AddressMatches addressMatches;
        String address;
        int mlg;
        int selection;
        // Parsing finishes before any call is made. An ArgException at any step returns false with
        // no selection sent.
        try {
            address = nextToken(tokenizer);
            addressMatches = requireObject(address, output, "<application>", session);
            mlg = requireIntegerRange(nextToken(tokenizer), output, "<media-link-group>", 0, 255);
            // The selection range is 0 to 32767, the largest value a signed 16-bit number can
            // hold. So 32767 passes and 32768 fails here.
            selection = requireIntegerRange(nextToken(tokenizer), output, "<selection>", 0, 32767);
            checkNoExtraArgs(tokenizer, output);
        }
        catch (ArgException e) {
            return false;
        }
        Object managedObject;
        for (Enumeration e = addressMatches.objects.elements(); e.hasMoreElements();) {
            // Every object the address matched is handled in turn. Those that are not transports
            // get 402 and are skipped.
            if (!((managedObject = e.nextElement()) instanceof CBusMediaTransportApplication)) {
                output.queueResponse(402, address);
                continue;
            }
            CBusMediaTransportApplication transport = (CBusMediaTransportApplication) managedObject;
            try {
                // setSelection gets the checked numbers and the output info for this request.
                transport.setSelection(mlg, selection, output.getInfo());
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
