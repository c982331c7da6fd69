package com.brinono.cgate.cbus.app.aircon;

import unnamed.CBusPacket;

public class CBusAirconSetZoneHvacModeCommand extends CBusAirconBaseCommand
{
    public CBusAirconSetZoneHvacModeCommand(final CBusPacket ckt)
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
        // Same layout as the humidity-mode command, but with opcode 47, and mode takes ramp's
        // place in the flags byte.
        sendCommand(sal, 47, encodeByte(zone) + encodeByte(state) + encodeByte(buildFlags(mode, override, occupied, forcedOccupy, nextEnabled)) + encodeByte(hri) + encodeBytes(rmi, 2) + encodeByte(rhi));
    }
}
