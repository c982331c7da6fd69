/*
 * Assembles the AIRCON command group: the constructor sets the group's access level and name, then
 * registers eleven subcommand handlers, one refresh and ten setters covering zone HVAC and
 * humidity modes, ward on and off, and guard and setback limits.
 */
package com.brinono.cgate.cbus.app.aircon;

import unnamed.AccessLevel;
import unnamed.CommandGroup;

/**
 * AIRCON command group; each subcommand name matches the event name handleResponse logs for the
 * same SAL command.
 */
public class AirconCommand extends CommandGroup
{

    public AirconCommand()
    {
        accessController = new AccessLevel(3);
        name = "AIRCON";

        // Each handler is built once here and registered under its keyword, so adding an AIRCON
        // subcommand means adding a line with a new keyword.
        addCommand("refresh", new AirconRefreshCommand());
        addCommand("set_zone_hvac_mode", new AirconSetZoneHvacModeCommand());
        addCommand("set_zone_humidity_mode", new AirconSetZoneHumidityModeCommand());
        addCommand("set_ward_on", new AirconSetWardOnCommand());
        addCommand("set_ward_off", new AirconSetWardOffCommand());
        addCommand("set_hvac_upper_guard_limit", new AirconSetHvacUpperGuardLimitCommand());
        addCommand("set_hvac_lower_guard_limit", new AirconSetHvacLowerGuardLimitCommand());
        addCommand("set_hvac_setback_limit", new AirconSetHvacSetbackLimitCommand());
        addCommand("set_humidity_upper_guard_limit", new AirconSetHumidityUpperGuardLimitCommand());
        addCommand("set_humidity_lower_guard_limit", new AirconSetHumidityLowerGuardLimitCommand());
        addCommand("set_humidity_setback_limit", new AirconSetHumiditySetbackLimitCommand());
    }
}
