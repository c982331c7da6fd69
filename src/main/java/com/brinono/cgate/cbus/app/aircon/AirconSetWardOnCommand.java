/*
 * Handles the AIRCON SET_WARD_ON console command. It reads an application address and a ward, then
 * calls setWardOn with that ward on each air-conditioning application matched by the address.
 * Argument errors stop the command through Command.ArgException before any call. Failures inside
 * one application are queued as responses, and the loop goes on to the next match.
 */
package com.brinono.cgate.cbus.app.aircon;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.Enumeration;
import java.util.StringTokenizer;

import unnamed.AccessLevel;
import unnamed.ClientSession;
import unnamed.CommandOutput;
import unnamed.ManagedObject;
import unnamed.AddressMatches;

class AirconSetWardOnCommand extends Command {

    /**
     * Fixes the access level, description and help lines.
     */
    public AirconSetWardOnCommand() {
        accessController = new AccessLevel(3);
        description = "Returns the ward to its previous operational state.";
        setHelpLines(new String[] {
            "syntax: AIRCON SET_WARD_ON <app-id> <ward-id>",
            "Returns the ward to its previous operational state.",
            "<application> must resolve to a valid Air-Conditioning"
                + " application address.",
            "<ward> must resolve to a valid ward address."
        });
    }

    @Override
    protected final boolean execute(ClientSession context,
            StringTokenizer tokenizer, CommandOutput output) {
        String appAddress;
        AddressMatches objects;
        try {
            objects = null;
            appAddress = this.nextToken(tokenizer);
            objects = this.requireObject(appAddress, output, "<application>",
                    context);
            // Only text is taken here. The ward becomes an int through Integer.parseInt inside the
            // loop, so a ward of "q" gives a 405 response for each matched application.
            String ward = this.requireString(this.nextToken(tokenizer),
                    output, "<ward>");
            // Runs before any application is called, so a Command.ArgException here means nothing
            // is sent.
            this.checkNoExtraArgs(tokenizer, output);
            // Apply to every air-conditioning application at the address
            Enumeration elements = objects.objects.elements();
            while (elements.hasMoreElements()) {
                ManagedObject object = (ManagedObject) elements.nextElement();
                if ((object instanceof CBusAirConditioningApplication)) {
                    try {
                        (((CBusAirConditioningApplication)
                                object)).setWardOn(Integer.parseInt(ward),
                                output.getInfo());
                        // Queued once for each application that accepts the call.
                        this.reportSuccess(output);
                    } catch (MethodParameterException e) {
                        output.queueResponse(405, appAddress + " (" + e.getMessage() +
                                ")");
                    } catch (MethodException e) {
                        output.queueResponse(408, appAddress + " (" + e.getMessage() +
                                ")");
                    } catch (NumberFormatException e) {
                        output.queueResponse(405, appAddress + " (" + e.getMessage() +
                                ")");
                    }
                } else {
                    // Each matched object of another type gets a 402 with the address.
                    output.queueResponse(402, appAddress);
                }
            }

            // Returns false on every path.
            return false;
        }
        catch (Command.ArgException e) {
            return false;
        }
    }
}
