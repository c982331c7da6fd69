/*
 * Handles a text command that asks media transport application objects to choose a numbered
 * Category on a media link group. execute parses the application address, a group from 0 to 255
 * and a category from 0 to 127, and refuses extra tokens. It then calls setCategory on each
 * matched CBusMediaTransportApplication. One response is queued per matched object.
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

class MediaTransportSetCategoryCommand extends Command {
    public MediaTransportSetCategoryCommand() {
        accessController = new AccessLevel(3);
        description = "The output unit on the Media Link Group is to select a numbered Category";
    }

    @Override
    protected final boolean execute(ClientSession session, StringTokenizer tokenizer, CommandOutput output) {
        AddressMatches addressMatches;
        String address;
        int mlg;
        int category;
        // Each argument is checked in turn. The first ArgException returns false before any object
        // is asked to change category.
        try {
            address = nextToken(tokenizer);
            addressMatches = requireObject(address, output, "<application>", session);
            mlg = requireIntegerRange(nextToken(tokenizer), output, "<media-link-group>", 0, 255);
            // Categories are narrower than groups: 0 to 127. So 127 passes and 128 fails with
            // ArgException, even though 128 would be a valid group.
            category = requireIntegerRange(nextToken(tokenizer), output, "<category>", 0, 127);
            checkNoExtraArgs(tokenizer, output);
        }
        catch (ArgException e) {
            return false;
        }
        Object managedObject;
        for (Enumeration e = addressMatches.objects.elements(); e.hasMoreElements();) {
            // Objects of another type each get 402 naming the address, and the loop moves on to
            // the next match.
            if (!((managedObject = e.nextElement()) instanceof CBusMediaTransportApplication)) {
                output.queueResponse(402, address);
                continue;
            }
            CBusMediaTransportApplication transport = (CBusMediaTransportApplication) managedObject;
            try {
                // A failure on one object is caught and queued. It does not stop setCategory from
                // being tried on the rest.
                transport.setCategory(mlg, category, output.getInfo());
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

        // The method ends with false on every path.
        return false;
    }
}
