/*
 * Handles a text command that asks media transport application objects to start playing on a media
 * link group. It is the simplest of these commands. It takes only an address and a group number
 * from 0 to 255, and refuses further tokens. Each matched CBusMediaTransportApplication gets a
 * play call. The result of each call is queued on the shared CommandOutput.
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

class MediaTransportPlayCommand extends Command {
    public MediaTransportPlayCommand() {
        accessController = new AccessLevel(3);
        description = "The output unit on the Media Link Group is to play Tracks from the Active Selection";
    }

    @Override
    protected final boolean execute(ClientSession session, StringTokenizer tokenizer, CommandOutput output) {
        AddressMatches addressMatches;
        String address;
        int mlg;
        // Only two arguments are read. A third token, such as a stray operation value, makes
        // checkNoExtraArgs throw ArgException, so nothing is played.
        try {
            address = nextToken(tokenizer);
            addressMatches = requireObject(address, output, "<application>", session);
            // The group must lie in 0 to 255, so 300 stops the command here.
            mlg = requireIntegerRange(nextToken(tokenizer), output, "<media-link-group>", 0, 255);
            checkNoExtraArgs(tokenizer, output);
        }
        catch (ArgException e) {
            return false;
        }
        Object managedObject;
        for (Enumeration e = addressMatches.objects.elements(); e.hasMoreElements();) {
            // A non-transport object gets 402 naming the address, and the loop continues with the
            // next match.
            if (!((managedObject = e.nextElement()) instanceof CBusMediaTransportApplication)) {
                output.queueResponse(402, address);
                continue;
            }
            CBusMediaTransportApplication transport = (CBusMediaTransportApplication) managedObject;
            try {
                // A MethodParameterException or NumberFormatException from play becomes 405. Other
                // MethodExceptions become 408.
                transport.play(mlg, output.getInfo());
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
