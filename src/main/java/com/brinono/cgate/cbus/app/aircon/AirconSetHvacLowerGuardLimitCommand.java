/*
 * Handles the AIRCON SET_HVAC_LOWER_GUARD_LIMIT console command. execute reads six positional
 * tokens and resolves the first one to the managed objects at that address. It checks the
 * remaining tokens, then calls setHvacLowerGuardLimit on each matched air-conditioning
 * application. A Command.ArgException stops the command before any application is called. Failures
 * inside one application are queued as responses, and the loop moves on to the next match.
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

class AirconSetHvacLowerGuardLimitCommand extends Command {

    /**
     * Sets the access level, description and help text once per instance. The second help string
     * carries on the syntax line, which is why it starts with spaces.
     */
    public AirconSetHvacLowerGuardLimitCommand() {
        accessController = new AccessLevel(3);
        description = "Sets the absolute minimum temperature allowed in "
                + "the Zone.";

        setHelpLines(new String[] {
            "syntax: AIRCON SET_HVAC_LOWER_GUARD_LIMIT <application> <ward> "
                + "<zone-list> <limit>",
            "          <mode> <rawlevel>", "Sets the absolute minimum "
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
    protected final boolean execute(ClientSession context, StringTokenizer
            tokenizer, CommandOutput output) {
        String appAddress = null;
        AddressMatches objects;
        try {
            appAddress = nextToken(tokenizer);
            objects = requireObject(appAddress, output, "<application>", context);
            // The ward stays as text here and is only turned into a number by Integer.parseInt
            // inside the loop. So a ward such as "x" is not an argument error; it gives one 405
            // response for each matched application.
            String ward = requireString(nextToken(tokenizer), output,
                    "<ward>");
            String zoneList = requireString(nextToken(tokenizer), output,
                    "<zone-list>");
            // The limit is bounded to 0..0xFFFF, which is 0 to 65535, and the mode to 0..7. For
            // example, a mode token of 9 fails here, before any application is called.
            int limit = requireIntegerRange(nextToken(tokenizer), output,
                    "<limit>", 0, 0xFFFF);
            int mode = requireIntegerRange(nextToken(tokenizer), output,
                    "<mode>", 0, 7);
            boolean rawLevel = requireBoolean(nextToken(tokenizer), output,
                    "<rawlevel>");
            // Runs before the loop, so if it throws Command.ArgException for surplus tokens, no
            // application has been touched yet.
            this.checkNoExtraArgs(tokenizer, output);
            // Apply to every air-conditioning application at the address
            Enumeration elements = objects.objects.elements();
            while(elements.hasMoreElements()) {
                ManagedObject object = (ManagedObject)elements.nextElement();
                if((object instanceof CBusAirConditioningApplication)) {
                    try {
                        (((CBusAirConditioningApplication)
                                object)).setHvacLowerGuardLimit(Integer.parseInt(ward),
                                zoneList, limit, mode, rawLevel, output.getInfo());
                        this.reportSuccess(output);
                    }
                    catch(MethodParameterException e) {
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
                    // Each matched object that is not an air-conditioning application gets its own
                    // 402. An address matching one such object and one application yields one 402
                    // plus one success report.
                    output.queueResponse(402, appAddress);
                }
            }

            return false;
        }
        catch(Command.ArgException e) {
            return false;
        }
    }
}
