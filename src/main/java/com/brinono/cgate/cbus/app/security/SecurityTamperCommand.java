/*
 * Handles SECURITY TAMPER. It resolves an application address, reads a tamper-mode word, and
 * passes that word to each matched security application to raise or drop tamper status. Parsing
 * happens once, before any device call. Each match then gets its own success or error reply, and
 * objects that are not security applications are reported with an error code and skipped.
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

class SecurityTamperCommand extends Command {
    public SecurityTamperCommand() {
        accessController = new AccessLevel(3);
        String text = "Raise or drop tamper status for the security device";
        SecurityTamperCommand command = this;
        description = text;
        setHelpLines(new String[]{"syntax: SECURITY TAMPER <application> <tamper-mode>",
                "Send an arm system request to the security device",
                "<application> must resolve to a valid Security application address.",
                "<tamper-mode> is the mode to set tamper to. Valid values are:", "\"raise\" and \"drop\""});
    }

    @Override
    protected final boolean execute(ClientSession session, StringTokenizer stringTokenizer, CommandOutput commandOutput) {
        String string;
        AddressMatches addressMatches;
        String string2;
        Enumeration enumeration;
        String string3;
        try {
            string3 = this.nextToken(stringTokenizer);
            addressMatches = this.requireObject(string3, commandOutput, "<application>", session);
            String string4 = this.nextToken(stringTokenizer);
            string2 = this.requireString(string4, commandOutput, "<tamper-mode>");
            // Parsing order is address, then mode, then the check for extra tokens. An
            // ArgException at any step ends the command before any device call.
            this.checkNoExtraArgs(stringTokenizer, commandOutput);
        }
        catch (Command.ArgException e) {
            return false;
        }
        // One reply is produced for each resolved object, so an address matching several objects
        // can queue several replies.
        for (enumeration = addressMatches.objects.elements(); enumeration.hasMoreElements(); ) {
            ManagedObject managedObject = (ManagedObject) enumeration.nextElement();
            if (managedObject instanceof CBusSecurityApplication) {
                CBusSecurityApplication cBusSecurityApplication = (CBusSecurityApplication) managedObject;
                try {
                    CommandSource commandSource = commandOutput.getInfo();
                    cBusSecurityApplication.setTamperMode(string2, commandSource);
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
                // Non-security matches reply with code 402 and the bare address token.
                commandOutput.queueResponse(402, string3);
            }
        }
        return false;
    }
}
