/*
 * Handles the SECURITY ARM_SYSTEM command. It reads an application address and an arm-mode word,
 * resolves the address to the matching managed objects, and asks each security application among
 * them to arm using that word. Arguments are parsed once, before any device is contacted. Device
 * calls and replies then happen once per matched object, so an address that matches several
 * objects produces one reply for each.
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

/**
 * The constructor only fixes the help text, the description and an access level of 3; it does no
 * parsing or device work.
 */
class SecurityArmSystemCommand extends Command {
    public SecurityArmSystemCommand() {
        accessController = new AccessLevel(3);
        String text = "Send an arm system request to the security device";
        SecurityArmSystemCommand command = this;
        description = text;
        setHelpLines(new String[]{"syntax: SECURITY ARM_SYSTEM <application> <arm-mode>",
                text,
                "<application> must resolve to a valid Security application address.",
                "<arm-mode> is the mode to arm to. Valid values are:",
                "\"away\", \"night\", \"day\", \"vacation\" or \"highest\""});
    }

    @Override
    protected final boolean execute(ClientSession session, StringTokenizer stringTokenizer, CommandOutput commandOutput) {
        String string;
        AddressMatches addressMatches;
        Enumeration enumeration;
        String string2;
        String string3;
        try {
            // Steps run in order: the address is resolved, then the mode is read, then any
            // leftover token is rejected. An ArgException from any step ends the command before
            // any device call.
            string3 = this.nextToken(stringTokenizer);
            addressMatches = this.requireObject(string3, commandOutput, "<application>", session);
            String string4 = this.nextToken(stringTokenizer);
            string2 = this.requireString(string4, commandOutput, "<arm-mode>");
            this.checkNoExtraArgs(stringTokenizer, commandOutput);
        }
        catch (Command.ArgException e) {
            return false;
        }
        // Each match is handled on its own, so an exception from one object's armSystem is turned
        // into a reply and the loop goes on to the next object.
        for (enumeration = addressMatches.objects.elements(); enumeration.hasMoreElements(); ) {
            ManagedObject managedObject = (ManagedObject) enumeration.nextElement();
            if (managedObject instanceof CBusSecurityApplication) {
                CBusSecurityApplication cBusSecurityApplication = (CBusSecurityApplication) managedObject;
                try {
                    CommandSource commandSource = commandOutput.getInfo();
                    cBusSecurityApplication.armSystem(string2, commandSource);
                    this.reportSuccess(commandOutput);
                }
                catch (MethodParameterException e) {
                    // Error replies join the raw address token and the exception message. With
                    // token app1 and message x, the text is "app1 (x)". Parameter and
                    // number-format failures use code 405; other method failures use 408.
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
                // A matched object that is not a security application gets code 402 with the bare
                // address token, and nothing is sent to it.
                commandOutput.queueResponse(402, string3);
            }
        }
        return false;
    }
}
