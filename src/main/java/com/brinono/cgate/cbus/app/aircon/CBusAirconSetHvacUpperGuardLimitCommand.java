/*
 * Builds one aircon command by handing the base class's init a fixed code and a hex payload made
 * of zone, state, guard limit and a flags value.
 */
package com.brinono.cgate.cbus.app.aircon;

import unnamed.CommandSource;

public class CBusAirconSetHvacUpperGuardLimitCommand extends CBusAirconBaseCommand
{
    public CBusAirconSetHvacUpperGuardLimitCommand(final CommandSource ckt)
    {
        super(ckt);
    }

    public final void setHvacUpperGuardLimit (final int sal, 
                                              final int zone, 
                                              final int state, 
                                              final int guardLimit, 
                                              final int ramp, 
                                              final boolean override)
    {
        // Only ramp and override reach buildFlags, and the other three flags are always false
        // here, unlike the zone mode builders, which pass them through.
        init(sal, 85, toHex(zone) + toHex(state) + toHexPadded(guardLimit, 2) + toHex(buildFlags(ramp, override, false, false, false)));
    }
}
