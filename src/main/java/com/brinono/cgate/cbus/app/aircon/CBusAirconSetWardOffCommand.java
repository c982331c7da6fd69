package com.brinono.cgate.cbus.app.aircon;

import unnamed.CBusPacket;

public class CBusAirconSetWardOffCommand extends CBusAirconBaseCommand
{
    public CBusAirconSetWardOffCommand(final CBusPacket ckt)
    {
        super(ckt);
    }

    public final void setWardOff(final int sal, 
                                 final int scs)
    {
        // Opcode 1 with the single scs byte as its only argument.
        sendCommand(sal, 1, encodeByte(scs));
    }
}
