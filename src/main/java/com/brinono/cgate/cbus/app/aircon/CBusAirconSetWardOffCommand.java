/*
 * Converts a single scs value to hex with toHex and passes it to the base class's init with the
 * fixed code 1; nothing else is encoded.
 */
package com.brinono.cgate.cbus.app.aircon;

import unnamed.CommandSource;

public class CBusAirconSetWardOffCommand extends CBusAirconBaseCommand
{
    public CBusAirconSetWardOffCommand(final CommandSource ckt)
    {
        super(ckt);
    }

    public final void setWardOff(final int sal, 
                                 final int scs)
    {
        init(sal, 1, toHex(scs));
    }
}
