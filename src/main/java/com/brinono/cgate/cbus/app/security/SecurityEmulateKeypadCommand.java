/*
 * Handles SECURITY EMULATE_KEYPAD. It resolves an application address, parses a key value as an
 * integer, and passes that value to each matched security application as a simulated key press.
 * Parsing happens once up front. Each matched object then gets its own success reply, or an error
 * reply coded by the kind of exception raised.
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

class SecurityEmulateKeypadCommand extends Command {
    public SecurityEmulateKeypadCommand() {
        accessController = new AccessLevel(3);
        String text = "Send a keypad press to the security device";
        SecurityEmulateKeypadCommand command = this;
        description = text;
        setHelpLines(new String[]{"syntax: SECURITY EMULATE_KEYPAD <application> <key>",
                text,
                "<application> must resolve to a valid Security application address.",
                "<key> is a valid byte value representing an ASCII character or custom code."});
    }

    @Override
    protected final boolean execute(ClientSession session, StringTokenizer stringTokenizer, CommandOutput commandOutput) {
        String string;
        AddressMatches addressMatches;
        int n;
        Enumeration enumeration;
        String string2;
        try {
            string2 = this.nextToken(stringTokenizer);
            addressMatches = this.requireObject(string2, commandOutput, "<application>", session);
            String string3 = this.nextToken(stringTokenizer);
            // The key is parsed after the address is resolved. A non-numeric key makes
            // requireInteger throw ArgException, which ends the command before any device is
            // contacted.
            n = this.requireInteger(string3, commandOutput, "<key>");
            this.checkNoExtraArgs(stringTokenizer, commandOutput);
        }
        catch (Command.ArgException e) {
            return false;
        }
        // Each matched object is tried separately, so a failure on one still lets the rest receive
        // the key press.
        for (enumeration = addressMatches.objects.elements(); enumeration.hasMoreElements(); ) {
            ManagedObject managedObject = (ManagedObject) enumeration.nextElement();
            if (managedObject instanceof CBusSecurityApplication) {
                CBusSecurityApplication cBusSecurityApplication = (CBusSecurityApplication) managedObject;
                try {
                    CommandSource commandSource = commandOutput.getInfo();
                    cBusSecurityApplication.emulateKeypad(n, commandSource);
                    this.reportSuccess(commandOutput);
                }
                catch (MethodParameterException e) {
                    // Errors are reported per object as the address token plus the message in
                    // parentheses. Parameter and number-format problems use code 405, and other
                    // method failures use 408.
                    string = string2 + " (" + e.getMessage() + ")";
                    commandOutput.queueResponse(405, string);
                }
                catch (MethodException e) {
                    string = string2 + " (" + e.getMessage() + ")";
                    commandOutput.queueResponse(408, string);
                }
                catch (NumberFormatException e) {
                    string = string2 + " (" + e.getMessage() + ")";
                    commandOutput.queueResponse(405, string);
                }
            } else {
                // A match that is not a security application gets code 402 with the address token,
                // and no key press is sent to it.
                commandOutput.queueResponse(402, string2);
            }
        }
        return false;
    }
}
