/*
 * Handles the AIRCON SET_HVAC_SETBACK_LIMIT console command. Tokens are parsed in help-syntax
 * order, and the application address is resolved to a set of managed objects. Each
 * CBusAirConditioningApplication among them receives setHvacSetbackLimit with the same ward, zone
 * list, limit, mode and raw-level flag. Argument errors end the command through
 * Command.ArgException before the loop starts. Per-application failures are queued as responses
 * without stopping the loop.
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

class AirconSetHvacSetbackLimitCommand extends Command {

    /**
     * Fixes the access level, description and help lines. The second help element is an indented
     * continuation of the syntax line.
     */
    public AirconSetHvacSetbackLimitCommand() {
        accessController = new AccessLevel(3);
        description = "Sets the error allowed in the set temperature for " +
                "the Zone. ";

        setHelpLines(new String[] {
            "syntax: AIRCON SET_HVAC_SETBACK_LIMIT <application> <ward> "
                + "<zone-list> <limit>",
            "          <mode> <rawlevel>", "Sets the error allowed in the set "
                + "temperature for the Zone. ",
            "<application> must resolve to a valid "
                + "Air-Conditioning application address.",
            "<ward> must resolve to a valid ward address.",
            "<zone-list> is a comma-separated list of zone addresses.",
            "<limit> is the required setback limit.",
            "<mode> is the required HVAC mode.",
            "<rawlevel> is a flag which is 1 for a raw value "
                + "and 0 for a temperature value."
        });
    }

    @Override
    protected final boolean execute(ClientSession context, StringTokenizer tokenizer,
            CommandOutput output) {
        String appAddress;
        AddressMatches objects;
        try {
            objects = null;
            // Each requireX call consumes the next token, so reordering these calls would feed a
            // token into the wrong parameter.
            appAddress = this.nextToken(tokenizer);
            objects = this.requireObject(appAddress, output, "<application>", context);
            // Only presence is handled here. The ward is parsed to an int per application inside
            // the loop, so a non-numeric ward produces a NumberFormatException that is answered as
            // 405 for each matched application.
            String ward = this.requireString(this.nextToken(tokenizer), output,
                    "<ward>");
            String zoneList = this.requireString(this.nextToken(tokenizer), output,
                    "<zone-list>");
            // Accepts a limit of 0 to 65535 (0xFFFF) and a mode of 0 to 7.
            int limit = this.requireIntegerRange(this.nextToken(tokenizer), output,
                    "<limit>", 0, 0xFFFF);
            int mode = this.requireIntegerRange(this.nextToken(tokenizer), output,
                    "<mode>", 0, 7);
            boolean rawLevel = this.requireBoolean(this.nextToken(tokenizer), output,
                    "<rawlevel>");
            // Placed before the loop, so any Command.ArgException it raises leaves every
            // application unchanged.
            this.checkNoExtraArgs(tokenizer, output);
            // Apply to every air-conditioning application at the address
            Enumeration elements = objects.objects.elements();
            while(elements.hasMoreElements()) {
                ManagedObject object = (ManagedObject)elements.nextElement();
                if((object instanceof CBusAirConditioningApplication)) {
                    try {
                        (((CBusAirConditioningApplication)
                                object)).setHvacSetbackLimit(Integer.parseInt(ward),
                                zoneList, limit, mode, rawLevel, output.getInfo());
                        this.reportSuccess(output);
                    }
                    catch(MethodParameterException e) {
                        // Failure responses take the form "address (message)". For example,
                        // address "p" with message "m" queues "p (m)". The loop then continues
                        // with the next object.
                        output.queueResponse(405, appAddress + " (" +
                                e.getMessage() + ")");
                    }
                    catch(MethodException e) {
                        output.queueResponse(408, appAddress + " (" +
                                e.getMessage() + ")");
                    }
                    catch(NumberFormatException e) {
                        output.queueResponse(405, appAddress + " (" +
                                e.getMessage() + ")");
                    }
                }
                else {
                    // A 402 is queued for every matched object that is not an air-conditioning
                    // application.
                    output.queueResponse(402, appAddress);
                }
            }

            // Returns false on every path, whatever the outcome for the individual applications.
            return false;
        }
        catch(Command.ArgException e) {
            return false;
        }
    }
}
