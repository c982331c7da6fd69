/*
 * Handles the AIRCON SET_HVAC_UPPER_GUARD_LIMIT console command. execute walks the tokens in the
 * order given by the syntax help line and resolves the first token to the objects at that address.
 * It validates the rest, then calls setHvacUpperGuardLimit on every matched air-conditioning
 * application. Bad arguments raise Command.ArgException, which skips the loop entirely. Failures
 * from one application become queued responses while the remaining matches are still processed.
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

class AirconSetHvacUpperGuardLimitCommand extends Command {

    /**
     * Sets the access level, description and help text. The help line beginning with spaces
     * belongs to the syntax line above it.
     */
    public AirconSetHvacUpperGuardLimitCommand() {
        accessController = new AccessLevel(3);
        description = "Sets the absolute maximum temperature allowed in " +
                "the Zone.";
        setHelpLines(new String[] {
            "syntax: AIRCON SET_HVAC_UPPER_GUARD_LIMIT <application> "
                + "<ward> <zone-list> <limit>",
            "          <mode> <rawlevel>", "Sets the absolute maximum "
                + "temperature allowed in the Zone.",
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
            // Tokens are consumed positionally, so the order of these calls must match the order
            // in the syntax help.
            appAddress = this.nextToken(tokenizer);
            objects = this.requireObject(appAddress, output,
                    "<application>", context);
            // The ward is only checked as a string here. It is converted with Integer.parseInt
            // inside the loop, so a ward like "z" gives a 405 for each matched application rather
            // than an argument error.
            String ward = this.requireString(this.nextToken(tokenizer), output, "<ward>");
            String zoneList = this.requireString(this.nextToken(tokenizer), output,
                    "<zone-list>");
            // Range bounds are 0..0xFFFF (0 to 65535) for the limit and 0..7 for the mode.
            int limit = this.requireIntegerRange(this.nextToken(tokenizer), output,
                    "<limit>", 0, 0xFFFF);
            int mode = this.requireIntegerRange(this.nextToken(tokenizer), output,
                    "<mode>", 0, 7);
            boolean rawLevel = this.requireBoolean(this.nextToken(tokenizer), output,
                    "<rawlevel>");
            // Runs before any application is called, so a Command.ArgException here stops the
            // command with nothing sent.
            this.checkNoExtraArgs(tokenizer, output);
            // Apply to every air-conditioning application at the address
            Enumeration elements = objects.objects.elements();
            while(elements.hasMoreElements()) {
                ManagedObject object = (ManagedObject)elements.nextElement();
                if((object instanceof CBusAirConditioningApplication)) {
                    try {
                        (((CBusAirConditioningApplication)
                                object)).setHvacUpperGuardLimit(Integer.parseInt(ward), zoneList,
                                limit, mode, rawLevel, output.getInfo());
                        // Queued once for each application that accepts the call; two matched
                        // applications give two success reports.
                        this.reportSuccess(output);
                    }
                    catch(MethodParameterException e) {
                        output.queueResponse(405, appAddress + " (" + e.getMessage() +
                                ")");
                    }
                    catch(MethodException e) {
                        output.queueResponse(408, appAddress + " (" + e.getMessage() +
                                ")");
                    }
                    catch(NumberFormatException e) {
                        output.queueResponse(405, appAddress + " (" + e.getMessage() +
                                ")");
                    }
                } else {
                    // Matched objects of other types each get a 402 carrying the address.
                    output.queueResponse(402, appAddress);
                }
            }

            // Returns false on every path, including after successes.
            return false;
        }
        catch(Command.ArgException e) {
            return false;
        }
    }
}
