/*
 * Handles SECURITY REQUEST_ZONE_NAME. It resolves an application address and parses a zone number.
 * For each matched security application it looks up that zone and asks the zone to request its
 * name from the device. The reply arrives later through the zone's own SAL handling; this command
 * only reports whether the request was sent.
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

class SecurityRequestZoneNameCommand extends Command {
    public SecurityRequestZoneNameCommand() {
        accessController = new AccessLevel(3);
        String text = "Request a zone name from the security device";
        SecurityRequestZoneNameCommand command = this;
        description = text;
        setHelpLines(new String[]{"syntax: SECURITY REQUEST_ZONE_NAME <application> <zone>",
                text,
                "<application> must resolve to a valid Security application address.",
                "<zone> must resolve to a valid Security Zone address."});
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
            // The zone is read after the address is resolved. A non-numeric zone fails with
            // ArgException before any lookup or send.
            n = this.requireInteger(string3, commandOutput, "<zone>");
            this.checkNoExtraArgs(stringTokenizer, commandOutput);
        }
        catch (Command.ArgException e) {
            return false;
        }
        for (enumeration = addressMatches.objects.elements(); enumeration.hasMoreElements(); ) {
            ManagedObject managedObject = (ManagedObject) enumeration.nextElement();
            if (managedObject instanceof CBusSecurityApplication) {
                CBusSecurityApplication cBusSecurityApplication = (CBusSecurityApplication) managedObject;
                // The zone is looked up per application, so a number can be valid for one match
                // and missing on another. A null lookup replies with code 405 and the text
                // "(Invalid Zone)" after the address token, then continue skips to the next object
                // without sending anything.
                SecurityZone securityZone = cBusSecurityApplication.getZone(n);
                if (securityZone == null) {
                    string = string2 + " (Invalid Zone)";
                    commandOutput.queueResponse(405, string);
                    continue;
                }
                try {
                    CommandSource commandSource = commandOutput.getInfo();
                    securityZone.requestZoneName(commandSource);
                    this.reportSuccess(commandOutput);
                }
                catch (MethodParameterException e) {
                    // Send failures use the same coding as the other security commands. Parameter
                    // and number-format errors give 405, and other method errors give 408, each
                    // with the exception message in parentheses.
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
                // Non-security matches get code 402 with the address token and no zone lookup.
                commandOutput.queueResponse(402, string2);
            }
        }
        return false;
    }
}
