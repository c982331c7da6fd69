/*
 * Handles the AIRCON SET_ZONE_HUMIDITY_MODE console command. execute reads eleven positional
 * tokens in help-syntax order: application address, ward, zone list, mode, four flags, type, level
 * and aux level. It then calls setZoneHumidityMode with all of them on each air-conditioning
 * application matched by the address. Any Command.ArgException during parsing skips the loop, so
 * no application is called. Inside the loop, each matched object gets a success report, an error
 * response or a 402, independently of the others.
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

class AirconSetZoneHumidityModeCommand extends Command {

    /**
     * Sets the access level, description and help lines. The second help element is an indented
     * continuation of the syntax line.
     */
    public AirconSetZoneHumidityModeCommand() {
        accessController = new AccessLevel(3);
        description = "Broadcast of Humidity mode and level required "
                + "for a Zone or Zones.";
        setHelpLines(new String[] {
            "syntax: AIRCON SET_ZONE_HUMIDITY_MODE <application> <ward> "
                + "<zone-list> <mode> <rawlevel>",
            "          <setbackenabled> <guardenabled> <useauxlevel>"
                + " <type> <level> <auxlevel>",
            "Broadcast of Humidity mode and level required "
                + "for a Zone or Zones.",
            "<application> must resolve to a valid "
                + "Air-Conditioning application address.",
            "<ward> must resolve to a valid ward address.",
            "<zone-list> is a comma-separated list of zone addresses.",
            "<mode> is the required Humidity mode.",
            "<rawlevel> is a flag which is 1 for a raw value "
                + "and 0 for a temperature value.",
            "<setbackenabled> is a flag to enable the setback.",
            "<guardenabled> is a flag to enable the guard.",
            "<useauxlevel> is a flag indicating if the auxlevel is used.",
            "<type> is the type of the Humidity plant.",
            "<level> is the raw level or temperature value.",
            "<auxlevel> is the auxiliary level value."
        });
    }

    @Override
    protected final boolean execute(ClientSession context, StringTokenizer tokenizer,
            CommandOutput output) {
        String appAddress;
        AddressMatches objects;
        try {
            objects = null;
            // The eleven requireX calls each consume the next token, so their order must match the
            // syntax help exactly. Swapping two flag reads would silently swap the meanings of
            // those flags.
            appAddress = this.nextToken(tokenizer);
            objects = this.requireObject(appAddress, output, "<application>", context);
            // The ward stays a string until Integer.parseInt runs per application. A ward like "h"
            // is therefore reported as a 405 for each matched application rather than rejected
            // during parsing.
            String ward = this.requireString(this.nextToken(tokenizer),
                    output, "<ward>");
            String zoneList = this.requireString(this.nextToken(tokenizer)
                    , output, "<zone-list>");
            // Mode and type go through requireInteger with no bounds given here, unlike level and
            // aux level below.
            int mode = this.requireInteger(this.nextToken(tokenizer), output,
                    "<mode>");
            boolean rawLevel = this.requireBoolean(this.nextToken(tokenizer),
                    output, "<rawlevel>");
            boolean setbackEnabled = this.requireBoolean(this.nextToken(tokenizer),
                    output, "<setbackenabled>");
            boolean guardEnabled = this.requireBoolean(this.nextToken(tokenizer),
                    output, "<guardenabled>");
            boolean useAuxLevel = this.requireBoolean(this.nextToken(tokenizer),
                    output, "<useauxlevel>");
            int type = this.requireInteger(this.nextToken(tokenizer), output,
                    "<type>");
            // The level is bounded to 0..0xFFFF (0 to 65535) and the aux level to 0..0xFF (0 to
            // 255). For example, an aux level of 256 fails before any application is called.
            int level = this.requireIntegerRange(this.nextToken(tokenizer),
                    output, "<level>", 0, 0xFFFF);
            int auxLevel = this.requireIntegerRange(this.nextToken(tokenizer),
                    output, "<auxlevel>", 0, 0xFF);
            // Placed before the loop, so a Command.ArgException for surplus tokens leaves every
            // application unchanged.
            this.checkNoExtraArgs(tokenizer, output);
            // Apply to every air-conditioning application at the address
            Enumeration elements = objects.objects.elements();
            // The loop ends only through this break, once the enumeration is exhausted.
            while(true) {
                if(!elements.hasMoreElements()) {
                    break;
                }

                ManagedObject object = (ManagedObject)elements.nextElement();
                if((object instanceof CBusAirConditioningApplication)) {
                    try {
                        (((CBusAirConditioningApplication)
                                object)).setZoneHumidityMode(Integer.parseInt(ward), zoneList,
                                mode, rawLevel, setbackEnabled, guardEnabled, useAuxLevel,
                                type, level, auxLevel,
                                output.getInfo());
                        this.reportSuccess(output);
                        // Every path through the air-conditioning branch ends in continue. That is
                        // what keeps the 402 below from also being queued for an application that
                        // was handled. Dropping any of these continue statements would add a stray
                        // 402 after that outcome.
                        continue;
                    }
                    catch(MethodParameterException e) {
                        // The response text is "address (message)". For example, address "a" and
                        // message "m" give "a (m)".
                        output.queueResponse(405, appAddress + " (" + e
                                .getMessage() + ")");
                        continue;
                    }
                    catch(MethodException e) {
                        output.queueResponse(408, appAddress + " (" + e
                                .getMessage() + ")");
                        continue;
                    }
                    catch(NumberFormatException e) {
                        output.queueResponse(405, appAddress + " (" + e
                                .getMessage() + ")");
                        continue;
                    }
                }

                // Reached only for matched objects that are not air-conditioning applications, one
                // 402 each.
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
