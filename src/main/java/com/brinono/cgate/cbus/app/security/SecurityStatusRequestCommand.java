/*
 * Handles SECURITY STATUS_REQUEST. It resolves an application address, parses a status number, and
 * asks each matched security application to request that status from the device. Arguments are
 * parsed once, before any request is sent. Each match then gets its own success reply, or an error
 * reply coded by the exception raised.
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

class SecurityStatusRequestCommand extends Command {
    public SecurityStatusRequestCommand() {
        accessController = new AccessLevel(3);
        String text = "Send a status request to the security device";
        SecurityStatusRequestCommand command = this;
        description = text;
        setHelpLines(new String[]{"syntax: SECURITY STATUS_REQUEST <application> <status-number>",
                text,
                "<application> must resolve to a valid Security application address.",
                "<status-number> is the status to request. Valid values are 1 and 2"});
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
            n = this.requireInteger(string3, commandOutput, "<status-number>");
            this.checkNoExtraArgs(stringTokenizer, commandOutput);
        }
        catch (Command.ArgException e) {
            return false;
        }
        // Each matched object is handled independently, so a failed request on one does not
        // prevent requests to the others.
        for (enumeration = addressMatches.objects.elements(); enumeration.hasMoreElements(); ) {
            ManagedObject managedObject = (ManagedObject) enumeration.nextElement();
            if (managedObject instanceof CBusSecurityApplication) {
                CBusSecurityApplication cBusSecurityApplication = (CBusSecurityApplication) managedObject;
                try {
                    CommandSource commandSource = commandOutput.getInfo();
                    cBusSecurityApplication.requestStatus(n, commandSource);
                    this.reportSuccess(commandOutput);
                }
                catch (MethodParameterException e) {
                    // A parameter or number-format failure maps to code 405, and any other method
                    // failure to 408. The reply text is the address token plus the exception
                    // message in parentheses.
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
                // A match that is not a security application gets code 402 with the address token.
                commandOutput.queueResponse(402, string2);
            }
        }
        return false;
    }
}
