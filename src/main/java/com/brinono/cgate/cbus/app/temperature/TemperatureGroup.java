/*
 * Stands for one temperature group and stores its last broadcast value in quarter degrees.
 * Broadcasts parsed by the application arrive through onBroadcast, which stores the value, writes
 * it to the SAL log and logs it. The Temperature property formats the stored value each time it is
 * read. setTemperature turns celsius text into a raw value and sends it as a broadcast command.
 * Only onBroadcast changes rawValue; setTemperature does not.
 */
package com.brinono.cgate.cbus.app.temperature;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import unnamed.CommandSource;
import unnamed.NetworkApplication;
import unnamed.ParameterHook;
import unnamed.SalLog;
import unnamed.StringParameter;
import unnamed.UnitController;

public class TemperatureGroup extends UnitController {
    int rawValue = 0;
    StringParameter temperatureProperty = new StringParameter("Temperature", "The current temperature for this temperature group", 2, 8, new ParameterHook() {
        @Override
        public final void beforeRead() {
            // Computed on each read, so the property always reflects the latest broadcast.
            temperatureProperty.value = formatTemperature(rawValue);
        }
    }, "");

    public TemperatureGroup(int address, NetworkApplication application) {
        super(address, application);
        properties.add(temperatureProperty);
        eventSource.setNameFromId(address, application, false);
    }

    public final void onBroadcast(int value, int sourceUnit, CommandSource source) {
        setPriority(value);
        rawValue = value;
        String action = "broadcast";
        String temperature = formatTemperature(value);
        SalLog.log(true, application.getName2(), action, eventSource, temperature, sourceUnit, source);
        String message = action + " " + temperature + " sourceUnit=" + Integer.toString(sourceUnit);
        if (source != null) {
            // The source description is appended directly, with no separator added here.
            message = message + source.describe();
        }

        logWarning(message);
    }

    // The raw value counts quarter degrees celsius.
    private static String formatTemperature(int raw) {
        // For example, raw 85 gives "21.25" and raw 255 gives "63.75".
        return Double.toString((double) raw / 4.0D);
    }

    public final void setTemperature(String text, CommandSource source, boolean force) throws MethodException {
        // The force flag lets a send go ahead even when the group is not in state 3.
        if (!isState(3) && !force) {
            throw new MethodException("Object not in OK state");
        }
        int raw;
        try {
            double celsius;
            // The cast truncates toward zero. For example, 21.3 gives raw 85, which is 21.25
            // degrees, and 63.9 gives 255 and is accepted, while 64 gives 256 and is rejected.
            if ((raw = (int) ((celsius = Double.parseDouble(text)) * 4.0D)) < 0 || raw > 255) {
                // Throwing here reuses the catch below, so range errors and parse errors both
                // become MethodParameterException.
                throw new NumberFormatException("Temperature out of range");
            }
        } catch (NumberFormatException e) {
            throw new MethodParameterException((new StringBuilder("Bad Temperature: ")).append(e.getMessage()).toString());
        }

        CBusTemperatureBroadcastCommand command;
        (command = new CBusTemperatureBroadcastCommand(source)).bind(getMethodsFor(source), application.network);
        command.buildCommand(application.address, index, raw);

        try {
            command.send();
        } catch (CBusCommandException e) {
            throw new MethodException((new StringBuilder("command failed: ")).append(e.getMessage()).toString());
        }
    }
}
