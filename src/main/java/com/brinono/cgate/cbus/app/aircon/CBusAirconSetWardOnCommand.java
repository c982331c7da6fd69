package com.brinono.cgate.cbus.app.aircon;

import unnamed.CBusPacket;

public class CBusAirconSetWardOnCommand extends CBusAirconBaseCommand
{
    public CBusAirconSetWardOnCommand(final CBusPacket ckt)
    {
        super(ckt);
    }

    public final void setWardOn(final int sal, 
                                final int scs)
    {
        // Opcode 121 with the single scs byte; it takes the same argument as the ward-off command.
        sendCommand(sal, 121, encodeByte(scs));
    }
}
