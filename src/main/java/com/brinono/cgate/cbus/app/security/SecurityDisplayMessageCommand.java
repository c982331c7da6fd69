/*
 * Handles SECURITY DISPLAY_MESSAGE. It resolves an application address, takes an optional message
 * token, and passes that text to each matched security application to display. As in the other
 * security commands, arguments are parsed once. Each matched object then gets its own success or
 * error reply, and objects that are not security applications are reported and skipped.
 */
package com.brinono.cgate.cbus.app.security;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.Enumeration;
import java.util.StringTokenizer;

import unnamed.AccessLevel;
import unnamed.AddressMatches;
import unnamed.ClientSession;
import unnamed.CommandOutput;
import unnamed.CommandSource;
import unnamed.ManagedObject;

class SecurityDisplayMessageCommand extends Command {
    public SecurityDisplayMessageCommand() {
        accessController = new AccessLevel(3);
        String text = "Send a message to display security device";
        SecurityDisplayMessageCommand command = this;
        description = text;
        setHelpLines(new String[]{"syntax: SECURITY DISPLAY_MESSAGE <application> <message>",
                text,
                "<application> must resolve to a valid Security application address.",
                "<message> is a valid ASCII message up to 18 characters long", "  (use \\xHH for hex values)"});
    }

    @Override
    protected final boolean execute(ClientSession session, StringTokenizer stringTokenizer, CommandOutput commandOutput) {
        String string;
        AddressMatches addressMatches;
        String string2;
        String string3;
        Enumeration enumeration;
        try {
            string3 = this.nextToken(stringTokenizer);
            addressMatches = this.requireObject(string3, commandOutput, "<application>", session);
            // A missing message is not an error. The text defaults to the empty string, so a
            // command with only an address sends an empty message, and checkNoExtraArgs then has
            // nothing left to reject.
            if (!stringTokenizer.hasMoreTokens()) {
                string2 = "";
            } else {
                String string4 = this.nextToken(stringTokenizer);
                string2 = this.requireString(string4, commandOutput, "<message>");
            }
            this.checkNoExtraArgs(stringTokenizer, commandOutput);
        }
        catch (Command.ArgException e) {
            return false;
        }
        // Objects are processed independently, so one failing displayMessage call does not stop
        // the loop over the remaining matches.
        for (enumeration = addressMatches.objects.elements(); enumeration.hasMoreElements(); ) {
            ManagedObject managedObject = (ManagedObject) enumeration.nextElement();
            if (managedObject instanceof CBusSecurityApplication) {
                CBusSecurityApplication cBusSecurityApplication = (CBusSecurityApplication) managedObject;
                try {
                    CommandSource commandSource = commandOutput.getInfo();
                    cBusSecurityApplication.displayMessage(string2, commandSource);
                    this.reportSuccess(commandOutput);
                }
                catch (MethodParameterException e) {
                    // Parameter and number-format failures reply with code 405, and other method
                    // failures with 408. Each reply is the address token followed by the exception
                    // message in parentheses.
                    string = string3 + " (" + e.getMessage() + ")";
                    commandOutput.queueResponse(405, string);
                }
                catch (MethodException e) {
                    string = string3 + " (" + e.getMessage() + ")";
                    commandOutput.queueResponse(408, string);
                }
                catch (NumberFormatException e) {
                    string = string3 + " (" + e.getMessage() + ")";
                    commandOutput.queueResponse(405, string);
                }
            } else {
                // Non-security matches reply with code 402 and the bare address token, and no
                // message is sent to them.
                commandOutput.queueResponse(402, string3);
            }
        }
        return false;
    }
}
