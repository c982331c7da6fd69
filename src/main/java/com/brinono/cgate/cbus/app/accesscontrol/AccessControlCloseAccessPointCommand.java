/*
 * Handles ACCESSCONTROL CLOSE, which asks access control points to close. The constructor sets the
 * access level and the help text. execute parses the application address, zone and point, each
 * zone and point limited to 0–255, and refuses extra tokens. It then calls closeAccessPoint on
 * each matched Access Control application. Failures become per-object responses, so one bad object
 * does not stop the rest.
 */
package com.brinono.cgate.cbus.app.accesscontrol;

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
import unnamed.ManagedObject;

class AccessControlCloseAccessPointCommand extends Command
{
    public AccessControlCloseAccessPointCommand() {
        // AccessLevel(3) is the same level the ACCESSCONTROL group sets.
        this.accessController = new AccessLevel(3);
        this.description = "Send a close request to the access control point";
        this.setHelpLines(new String[] { "syntax: ACCESSCONTROL CLOSE <application> <zone> <point>", this.description, "<application> must resolve to a valid Access Control application address.", "<zone> is the number of the Access Control Zone.", "<point> is the number of the Access Control Point." });
    }
    
    @Override
    protected final boolean execute(final ClientSession clientSession, final StringTokenizer stringTokenizer, final CommandOutput commandOutput) {
        String nextToken;
        AddressMatches requireObject;
        int requireIntegerRange;
        int requireIntegerRange2;
        try {
            // The raw address token is kept because every response below quotes it.
            nextToken = this.nextToken(stringTokenizer);
            requireObject = this.requireObject(nextToken, commandOutput, "<application>", clientSession);
            requireIntegerRange = this.requireIntegerRange(this.nextToken(stringTokenizer), commandOutput, "<zone>", 0, 255);
            requireIntegerRange2 = this.requireIntegerRange(this.nextToken(stringTokenizer), commandOutput, "<point>", 0, 255);
            // Trailing tokens are an error, so the command is rejected before any request goes
            // out.
            this.checkNoExtraArgs(stringTokenizer, commandOutput);
        }
        catch (Command.ArgException ex4) {
            // Any argument failure ends the command here, before any object is touched.
            return false;
        }
        final Enumeration elements = requireObject.objects.elements();
        while (elements.hasMoreElements()) {
            final ManagedObject managedObject = (ManagedObject)elements.nextElement();
            if (managedObject instanceof CBusAccessControlApplication) {
                final CBusAccessControlApplication cBusAccessControlApplication = (CBusAccessControlApplication)managedObject;
                try {
                    // closeAccessPoint checks the zone and point again, creating their objects if
                    // needed, and throws MethodException if the request fails.
                    cBusAccessControlApplication.closeAccessPoint(requireIntegerRange, requireIntegerRange2, commandOutput.getInfo());
                    this.reportSuccess(commandOutput);
                }
                catch (MethodParameterException ex) {
                    // Parameter problems and number parse failures both give a 405 response; other
                    // method failures give 408.
                    commandOutput.queueResponse(405, nextToken + " (" + ex.getMessage() + ")");
                }
                catch (MethodException ex2) {
                    commandOutput.queueResponse(408, nextToken + " (" + ex2.getMessage() + ")");
                }
                catch (NumberFormatException ex3) {
                    commandOutput.queueResponse(405, nextToken + " (" + ex3.getMessage() + ")");
                }
            }
            else {
                // A matched object that is not an Access Control application gets 402, and the
                // loop continues.
                commandOutput.queueResponse(402, nextToken);
            }
        }
        return false;
    }
}
