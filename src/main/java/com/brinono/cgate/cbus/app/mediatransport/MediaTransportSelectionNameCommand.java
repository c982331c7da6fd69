/*
 * Handles a text command that sends one packet of a Selection name to media transport application
 * objects on a media link group. execute reads the address, the group, a name identifier from a
 * fixed list, a total packet count and a packet index. The rest of the line is taken as the text.
 * The text must fit in 11 bytes when encoded as UTF-8. It then calls selectionName on each matched
 * CBusMediaTransportApplication and queues one response per object.
 */
package com.brinono.cgate.cbus.app.mediatransport;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.cmd.Command.ArgException;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import unnamed.AccessLevel;
import unnamed.AddressMatches;
import unnamed.ClientSession;
import unnamed.CommandOutput;

class MediaTransportSelectionNameCommand extends Command {
    public MediaTransportSelectionNameCommand() {
        accessController = new AccessLevel(3);
        description = "The name, in characters, of the Selection currently active (or to be active) in the output device in <Media Link Group>";
    }

    @Override
    protected final boolean execute(ClientSession session, StringTokenizer tokenizer, CommandOutput output) {
        int packetIndex;
        String text;
        AddressMatches addressMatches;
        String address;
        int mlg;
        int whichName;
        int totalPackets;
        // Arguments are read strictly in order. The text comes last because readRemaining takes
        // everything left on the line, spaces included.
        try {
            address = nextToken(tokenizer);
            addressMatches = requireObject(address, output, "<application>", session);
            mlg = requireIntegerRange(nextToken(tokenizer), output, "<media-link-group>", 0, 255);
            // Only the six listed identifiers are accepted. For example, 2 and 5 pass, but 3 and 4
            // fail with ArgException.
            whichName = requireAllowedInteger(nextToken(tokenizer),
                                                  output,
                                                  "<which-name-identification>",
                                                  new Integer[]{Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(5), Integer.valueOf(6), Integer.valueOf(7)},
                                                  true);
            // The total and the index are each checked on their own against 0 to 3. A value of 4
            // fails either one.
            totalPackets = requireIntegerRange(nextToken(tokenizer), output, "<total-packets>", 0, 3);
            packetIndex = requireIntegerRange(nextToken(tokenizer), output, "<packet-index>", 0, 3);
            text = readRemaining(tokenizer);
            try {

                // The limit is on encoded bytes, not characters. Eleven ASCII letters pass, but
                // six two-byte characters make 12 bytes and are refused.
                if (text.getBytes("UTF-8").length > 11) {
                    // This path returns directly rather than through ArgException, so the error is
                    // reported here with reportErrorMessage.
                    reportErrorMessage(output, "Text too long. A maximum of 11 bytes is supported.");
                    return false;
                }
            }
            catch (UnsupportedEncodingException e) {
                // getBytes with a charset name can throw the checked UnsupportedEncodingException,
                // so it must be caught. The command ends with an error message instead of sending
                // text of unknown length.
                reportErrorMessage(output, "Unable to determine UTF-8 encoding to check text length.");
                return false;
            }
            // The extra-argument check runs after the length check, so an over-long text is
            // reported first.
            checkNoExtraArgs(tokenizer, output);
        }
        catch (ArgException e) {
            return false;
        }
        Object managedObject;
        // Every matched object receives the same packet values. Objects that are not transports
        // each get 402.
        for (Enumeration e = addressMatches.objects.elements(); e.hasMoreElements();) {
            if (!((managedObject = e.nextElement()) instanceof CBusMediaTransportApplication)) {
                output.queueResponse(402, address);
                continue;
            }
            CBusMediaTransportApplication transport = (CBusMediaTransportApplication) managedObject;
            try {
                // selectionName receives all five values plus the text. Its failures map to 405
                // for parameter or number errors and 408 for other MethodExceptions.
                transport.selectionName(mlg, whichName, totalPackets, packetIndex, text, output.getInfo());
                reportSuccess(output);
            }
            catch (MethodParameterException e2) {
                output.queueResponse(405, address + " (" + e2.getMessage() + ")");
            }
            catch (MethodException e3) {
                output.queueResponse(408, address + " (" + e3.getMessage() + ")");
            }
            catch (NumberFormatException e4) {
                output.queueResponse(405, address + " (" + e4.getMessage() + ")");
            }
        }

        // Every path returns false.
        return false;
    }
}
