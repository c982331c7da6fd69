/*
 * Handles the AIRCON SET_ZONE_HVAC_MODE console command. It parses an application address, ward,
 * zone list, mode, raw-level, setback, guard and aux-level-use flags, plant type, level and aux
 * level, in that order. It then calls setZoneHvacMode with them on every air-conditioning
 * application at the address. Parsing failures raise Command.ArgException, which ends the command
 * before the loop. In the loop, each matched object independently produces a success report, an
 * error response or a 402.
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

class AirconSetZoneHvacModeCommand extends Command {

    /**
     * Fixes the access level, description and help text. The help string starting with spaces
     * carries on the syntax line.
     */
    public AirconSetZoneHvacModeCommand() {
        accessController = new AccessLevel(3);
        description = "Broadcast of HVAC mode and level required "
                + "for a Zone or Zones.";
        setHelpLines(new String[] {
            "syntax: AIRCON SET_ZONE_HVAC_MODE <application> <ward> "
                + "<zone-list> <mode> <rawlevel>",
            "          <setbackenabled> <guardenabled> <useauxlevel> "
                + "<type> <level> <auxlevel>",
            "Broadcast of HVAC mode and level required for a Zone or Zones.",
            "<application> must resolve to a valid "
                + "Air-Conditioning application address.",
            "<ward> must resolve to a valid ward address.",
            "<zone-list> is a comma-separated list of zone addresses.",
            "<mode> is the required HVAC mode.",
            "<rawlevel> is a flag which is 1 for a raw value "
                + "and 0 for a temperature value.",
            "<setbackenabled> is a flag to enable the setback.",
            "<guardenabled> is a flag to enable the guard.",
            "<useauxlevel> is a flag indicating if the auxlevel is used.",
            "<type> is the type of the HVAC plant.",
            "<level> is the raw level or temperature value.",
            "<auxlevel> is the auxiliary level value."
        });
    }

    @Override
    protected final boolean execute(ClientSession context, StringTokenizer tokenizer
            , CommandOutput output) {
        String appAddress;
        AddressMatches objects;
        try {
            objects = null;
            // Each call takes the next token in turn. Moving one call, or swapping two boolean
            // reads, would bind tokens to the wrong parameters without any error.
            appAddress = this.nextToken(tokenizer);
            objects = this.requireObject(appAddress, output, "<application>", context);
            // Presence only. The ward is converted per application with Integer.parseInt, so a
            // ward such as "k" results in a 405 for each matched application rather than a parsing
            // failure.
            String ward = this.requireString(this.nextToken(tokenizer),
                    output, "<ward>");
            String zoneList = this.requireString(this.nextToken(tokenizer),
                    output, "<zone-list>");
            // No range is passed for mode or type. Only level and aux level below carry bounds.
            int mode = this.requireInteger(this.nextToken(tokenizer), output,
                    "<mode>");
            boolean rawLevel = this.requireBoolean(this.nextToken(tokenizer),
                    output, "<rawlevel>");
            boolean setbackEnabled = this.requireBoolean(this.nextToken(tokenizer), output,
                    "<setbackenabled>");
            boolean guardEnabled = this.requireBoolean(this.nextToken(tokenizer), output,
                    "<guardenabled>");
            boolean useAuxLevel = this.requireBoolean(this.nextToken(tokenizer), output,
                    "<useauxlevel>");
            int type = this.requireInteger(this.nextToken(tokenizer), output,
                    "<type>");
            // Level must fall in 0..0xFFFF (0 to 65535) and aux level in 0..0xFF (0 to 255). A
            // level of 70000, for instance, fails before any application is called.
            int level = this.requireIntegerRange(this.nextToken(tokenizer), output,
                    "<level>", 0, 0xFFFF);
            int auxLevel = this.requireIntegerRange(this.nextToken(tokenizer), output,
                    "<auxlevel>", 0, 0xFF);
            // Runs before the loop, so if it throws Command.ArgException, no application has been
            // called.
            this.checkNoExtraArgs(tokenizer, output);
            // Apply to every air-conditioning application at the address
            Enumeration elements = objects.objects.elements();
            // An endless loop whose only exit is the break when the enumeration has no more
            // elements.
            while(true) {
                if(!elements.hasMoreElements()) {
                    break;
                }

                ManagedObject object = (ManagedObject)elements.nextElement();
                if((object instanceof CBusAirConditioningApplication)) {
                    try {
                        (((CBusAirConditioningApplication)
                                object)).setZoneHvacMode(Integer.parseInt(ward), zoneList,
                                mode, rawLevel, setbackEnabled, guardEnabled, useAuxLevel,
                                type, level, auxLevel,
                                output.getInfo());
                        this.reportSuccess(output);
                        // The continue statements in the success path and each catch skip the 402
                        // at the bottom of the loop. Without them, a handled application would
                        // also get a 402.
                        continue;
                    }
                    catch(MethodParameterException e) {
                        output.queueResponse(405, appAddress + " (" +
                                e.getMessage() + ")");
                        continue;
                    }
                    catch(MethodException e) {
                        output.queueResponse(408, appAddress + " (" +
                                e.getMessage() + ")");
                        continue;
                    }
                    catch(NumberFormatException e) {
                        // A non-numeric ward surfaces here, queued as 405 with the application
                        // address and the parse message.
                        output.queueResponse(405, appAddress + " (" +
                                e.getMessage() + ")");
                        continue;
                    }
                }

                // Only reached for matched objects that are not air-conditioning applications,
                // queuing one 402 per object.
                output.queueResponse(402, appAddress);
            }

            // Returns false on every path.
            return false;
        }
        catch(Command.ArgException e) {
            return false;
        }
    }
}
