/*
 * Handles SECURITY RAISE_ALARM. This is the simplest security command: it takes only an
 * application address and asks each matched security application to raise an alarm. Parsing
 * happens once. Each match then gets its own reply, and a match that is not a security application
 * gets an error code.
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

class SecurityRaiseAlarmCommand extends Command {
    public SecurityRaiseAlarmCommand() {
        accessController = new AccessLevel(3);
        String text = "Raise an alarm for the security device";
        SecurityRaiseAlarmCommand command = this;
        description = text;
        setHelpLines(new String[]{"syntax: SECURITY RAISE_ALARM <application>", "Raises an alarm for the security device", "<application> must resolve to a valid Security application address."});
    }

    @Override
    protected final boolean execute(ClientSession session, StringTokenizer stringTokenizer, CommandOutput commandOutput) {
        String string;
        AddressMatches addressMatches;
        Enumeration enumeration;
        String string2;
        try {
            string2 = this.nextToken(stringTokenizer);
            addressMatches = this.requireObject(string2, commandOutput, "<application>", session);
            this.checkNoExtraArgs(stringTokenizer, commandOutput);
        }
        catch (Command.ArgException e) {
            return false;
        }
        // The loop runs over every resolved object, so one address matching several applications
        // raises the alarm on each of them, with one success reply per application.
        for (enumeration = addressMatches.objects.elements(); enumeration.hasMoreElements(); ) {
            ManagedObject managedObject = (ManagedObject) enumeration.nextElement();
            if (managedObject instanceof CBusSecurityApplication) {
                CBusSecurityApplication cBusSecurityApplication = (CBusSecurityApplication) managedObject;
                try {
                    CommandSource commandSource = commandOutput.getInfo();
                    cBusSecurityApplication.raiseAlarm(commandSource);
                    this.reportSuccess(commandOutput);
                }
                catch (MethodParameterException e) {
                    // A parameter or number-format failure replies with code 405, and any other
                    // method failure with 408. The text is the address token followed by the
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
                // Non-security objects reply with code 402 and the address token, and nothing is
                // sent to them.
                commandOutput.queueResponse(402, string2);
            }
        }
        return false;
    }
}
