/*
 * Registers the TEMPERATURE command group at access level 3, with broadcast as its only
 * subcommand.
 */
package com.brinono.cgate.cbus.app.temperature;

import unnamed.AccessLevel;
import unnamed.CommandGroup;

public class TemperatureCommand extends CommandGroup {
    public TemperatureCommand() {
        accessController = new AccessLevel(3);
        name = "TEMPERATURE";
        addCommand("broadcast", new TemperatureBroadcastCommand());
    }
}
