/*
 * Encodes a zone humidity-mode request as one hex payload for the base class's init, in a fixed
 * field order: zone, state, flags, hri, rmi, rhi.
 */
package com.brinono.cgate.cbus.app.aircon;

import unnamed.CommandSource;

public class CBusAirconSetZoneHumidityModeCommand extends CBusAirconBaseCommand
{
    public CBusAirconSetZoneHumidityModeCommand(final CommandSource ckt)
    {
        super(ckt);
    }

    public final void setZoneHumidityMode (final int sal, 
                                           final int zone, 
                                           final int state, 
                                           final int ramp, 
                                           final boolean override, 
                                           final boolean occupied, 
                                           final boolean forcedOccupy, 
                                           final boolean nextEnabled, 
                                           final int hri, 
                                           final int rmi, 
                                           final int rhi)
    {
        // buildFlags packs ramp with override, occupied, forcedOccupy and nextEnabled into one
        // value, and only rmi goes through toHexPadded with width 2, so reordering these parts
        // changes the payload layout.
        init(sal, 71, toHex(zone) + toHex(state) + toHex(buildFlags(ramp, override, occupied, forcedOccupy, nextEnabled)) + toHex(hri) + toHexPadded(rmi, 2) + toHex(rhi));
    }
}
