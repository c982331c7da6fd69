/*
 * Sends a Unicode label to every application that an address matches. execute reads its arguments
 * in a fixed order: application address, language, group number, action selector, variant and a
 * text/raw option, and the rest of the line becomes the label. A bad argument ends the command
 * before anything is sent. Each matched object that is a LabelSupportingApplication then gets the
 * same parsed values through sendUnicodeLabel, and a success or error response is queued for each
 * object.
 */
package com.brinono.cgate.cbus.app;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.cmd.Command.ArgException;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.Enumeration;
import java.util.StringTokenizer;

import unnamed.AddressMatches;
import unnamed.ClientSession;
import unnamed.CommandOutput;
import unnamed.ManagedObject;

public class UnicodeLabelCommand extends com.brinono.cgate.cmd.Command
{
    @Override
    protected final boolean execute(final ClientSession clientSession, final StringTokenizer stringTokenizer, final CommandOutput commandOutput) {
        // Raw flag, false for the text option and true for raw, passed as the sixth argument of
        // sendUnicodeLabel.
        Boolean b = false;
        String nextToken;
        AddressMatches requireObject;
        int requireIntegerRange;
        int requireIntegerRange2;
        int requireIntegerRange3;
        int requireIntegerRange4;
        String readRemaining;
        try {
            nextToken = this.nextToken(stringTokenizer);
            // The first token is kept in nextToken because every response queued below quotes it.
            requireObject = this.requireObject(nextToken, commandOutput, "<application>", clientSession);
            requireIntegerRange = this.requireIntegerRange(this.nextToken(stringTokenizer), commandOutput, "<language>", 0, 255);
            requireIntegerRange2 = this.requireIntegerRange(this.nextToken(stringTokenizer), commandOutput, "<group-number>", 0, 255);
            final String nextToken2 = this.nextToken(stringTokenizer);
            // "-" means no action selector
            if (this.requireString(nextToken2, commandOutput, "<action-sel>").equals("-")) {
                // -1 is outside the 0–255 range accepted otherwise, so it marks an absent selector
                // without clashing with a real value.
                requireIntegerRange3 = -1;
            }
            else {
                requireIntegerRange3 = this.requireIntegerRange(nextToken2, commandOutput, "<action-sel>", 0, 255);
            }
            final String nextToken3 = this.nextToken(stringTokenizer);
            // The test ignores case, so f2 is accepted; a token outside F0–F3 gets this message
            // instead of a range error.
            if (!nextToken3.equalsIgnoreCase("F0") && !nextToken3.equalsIgnoreCase("F1") && !nextToken3.equalsIgnoreCase("F2") && !nextToken3.equalsIgnoreCase("F3")) {
                this.reportErrorMessage(commandOutput, "bad variant: must be F0, F1, F2, F3.");
                return false;
            }
            // The digit after F is range-checked, for example "f3" gives "3" and so variant 3.
            requireIntegerRange4 = this.requireIntegerRange(nextToken3.substring(1, 2), commandOutput, "<variant>", 0, 3);
            final String nextToken4 = this.nextToken(stringTokenizer);
            if (nextToken4.equalsIgnoreCase("text")) {
                b = false;
            }
            else {
                if (!nextToken4.equalsIgnoreCase("raw")) {
                    this.reportErrorMessage(commandOutput, "bad option: must be text or raw.");
                    return false;
                }
                b = true;
            }
            // Whatever is left on the line becomes the label text, so the label must be the last
            // argument.
            readRemaining = this.readRemaining(stringTokenizer);
        }
        catch (Command.ArgException ex3) {
            // Returning here means no object is touched when any argument fails.
            return false;
        }
        final Enumeration elements = requireObject.objects.elements();
        while (elements.hasMoreElements()) {
            final ManagedObject managedObject = (ManagedObject)elements.nextElement();
            if (managedObject instanceof LabelSupportingApplication) {
                final LabelSupportingApplication labelSupportingApplication = (LabelSupportingApplication)managedObject;
                try {
                    // commandOutput.getInfo() is passed as the command source, and success is
                    // reported once per object sent to.
                    labelSupportingApplication.sendUnicodeLabel(requireIntegerRange, requireIntegerRange2, requireIntegerRange3, requireIntegerRange4, readRemaining, b, commandOutput.getInfo());
                    this.reportSuccess(commandOutput);
                }
                catch (MethodParameterException ex) {
                    commandOutput.queueResponse(405, nextToken + " (" + ex.getMessage() + ")");
                }
                catch (MethodException ex2) {
                    commandOutput.queueResponse(408, nextToken + " (" + ex2.getMessage() + ")");
                }
            }
            else {
                // Objects of any other type get a 402 response naming the address, and the loop
                // goes on to the remaining matches.
                commandOutput.queueResponse(402, nextToken);
            }
        }
        return false;
    }
}
