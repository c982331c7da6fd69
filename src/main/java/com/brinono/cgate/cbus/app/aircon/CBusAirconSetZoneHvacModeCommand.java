/*
 * Encodes a zone HVAC-mode request for init with code 47, using the same field order as the
 * humidity-mode builder: zone, state, flags, hri, rmi, rhi.
 */
package com.brinono.cgate.cbus.app.aircon;

import unnamed.CommandSource;

public class CBusAirconSetZoneHvacModeCommand extends CBusAirconBaseCommand
{
    public CBusAirconSetZoneHvacModeCommand(final CommandSource ckt)
    {
        super(ckt);
    }

    public final void setZoneHvacMode (final int sal, 
                                       final int zone, 
                                       final int state, 
                                       final int mode, 
                                       final boolean override, 
                                       final boolean occupied, 
                                       final boolean forcedOccupy, 
                                       final boolean nextEnabled, 
                                       final int hri, 
                                       final int rmi, 
                                       final int rhi)
    {
        // Here mode, not a ramp value, is the first argument to buildFlags, followed by the four
        // booleans, and again only rmi is padded to width 2.
        init(sal, 47, toHex(zone) + toHex(state) + toHex(buildFlags(mode, override, occupied, forcedOccupy, nextEnabled)) + toHex(hri) + toHexPadded(rmi, 2) + toHex(rhi));
    }
}
