/*
 * Handles TEMPERATURE BROADCAST. It resolves the group argument, checks the celsius value, reads
 * an optional force keyword, and then asks each matched TemperatureGroup to send the value.
 */
package com.brinono.cgate.cbus.app.temperature;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.Enumeration;
import java.util.StringTokenizer;

import unnamed.AccessLevel;
import unnamed.AddressMatches;
import unnamed.ClientSession;
import unnamed.CommandOutput;
import unnamed.ManagedObject;

class TemperatureBroadcastCommand extends Command {
    public TemperatureBroadcastCommand() {
        super();
        accessController = new AccessLevel(3);
        description = "Broadcast a temperature value to the given temperature group";
        setHelpLines(new String[]{"syntax: TEMPERATURE BROADCAST " +
                "<temp-group-id> " +
                "<celsius-value>",
                "Set the value of the given temperature group to the given value",
                "<temp-group-id> must resolve to a CBus Temperature Group.",
                "<value> is a temperature value in degrees celsius (0 - 63.75)."});
    }

    @Override
    protected final boolean execute(ClientSession session, StringTokenizer tokenizer, CommandOutput output) {
        AddressMatches matches;
        String temperature;
        boolean force;
        argsFailed:
        {
            try {
                matches = findObject(nextToken(tokenizer), output, "<temp-group-id>", session, true, null);
                // The bounds 0 to 63.75 match the raw range used by TemperatureGroup: 63.75 times
                // 4 gives 255.
                float celsius = parseFloatRange(nextToken(tokenizer), output, "<value>", 0.0F, 63.75F, true);
                // The value is passed on as text, and setTemperature parses it again into quarter
                // degrees.
                temperature = String.valueOf(celsius);
                force = checkKeyword(nextToken(tokenizer), output, "[force]", "force", true);
                checkNoExtraArgs(tokenizer, output);
            } catch (Command.ArgException e) {
                // Any argument error skips all group handling and falls through to return false.
                break argsFailed;
            }

            Enumeration elements = matches.objects.elements();

            while (elements.hasMoreElements()) {
                ManagedObject object;
                // Every match is handled on its own, so one command can report success for some
                // groups and errors for others.
                if ((object = (ManagedObject) ((ManagedObject) elements.nextElement())) instanceof TemperatureGroup) {
                    TemperatureGroup group;
                    try {
                        (group = (TemperatureGroup) object).setTemperature(temperature, output.getInfo(), force);
                        reportSuccess(output);
                    } catch (MethodParameterException e) {
                        output.queueResponse(405, object.eventSource.getOutputName() + " (" + e.getMessage() + ")");
                    } catch (MethodException e) {
                        output.queueResponse(408, object.eventSource.getOutputName() + " (" + e.getMessage() + ")");
                    }
                } else {
                    // Matches that are not temperature groups get code 402 and are not sent
                    // anything.
                    output.queueResponse(402, object.eventSource.getOutputName());
                }
            }

            return false;
        }

        return false;
    }
}
