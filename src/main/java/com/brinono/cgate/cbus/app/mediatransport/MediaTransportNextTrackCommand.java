/*
 * Handles a text command that asks media transport application objects to step to the next or
 * previous Track. execute first parses and checks every argument: the application address, a media
 * link group from 0 to 255, an operation from 0 to 255, and then that nothing is left over. It
 * then calls nextTrack once on each matched object that is a CBusMediaTransportApplication. Each
 * outcome, success or failure, is queued per object on the shared CommandOutput.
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

class MediaTransportNextTrackCommand extends Command {
    public MediaTransportNextTrackCommand() {
        accessController = new AccessLevel(3);
        description = "Requests the output unit change to the next or previous Track in the Active Selection";
    }

    @Override
    protected final boolean execute(ClientSession session, StringTokenizer tokenizer, CommandOutput output) {
        AddressMatches addressMatches;
        String address;
        int mlg;
        int nextOrPrevious;
        // Parsing order matters, because each nextToken call consumes the next token. Swapping two
        // requireIntegerRange lines would read the group as the operation.
        try {
            address = nextToken(tokenizer);
            addressMatches = requireObject(address, output, "<application>", session);
            mlg = requireIntegerRange(nextToken(tokenizer), output, "<media-link-group>", 0, 255);
            nextOrPrevious = requireIntegerRange(nextToken(tokenizer), output, "<operation>", 0, 255);
            checkNoExtraArgs(tokenizer, output);
        }
        catch (ArgException e) {
            return false;
        }
        Object managedObject;
        for (Enumeration e = addressMatches.objects.elements(); e.hasMoreElements();) {
            if (!((managedObject = e.nextElement()) instanceof CBusMediaTransportApplication)) {
                // A matched object of another type gets 402 with the raw address, not an
                // exception, so the remaining objects are still processed.
                output.queueResponse(402, address);
                continue;
            }
            CBusMediaTransportApplication transport = (CBusMediaTransportApplication) managedObject;
            try {
                // A MethodParameterException or NumberFormatException from nextTrack becomes 405.
                // Any other MethodException becomes 408. The exception message is appended in
                // brackets after the address.
                transport.nextTrack(mlg, nextOrPrevious, output.getInfo());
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
