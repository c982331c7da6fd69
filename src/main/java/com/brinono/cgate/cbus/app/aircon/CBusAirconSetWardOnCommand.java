/*
 * Builds its command the same way as the ward-off builder but with code 121: init receives that
 * code and scs, through toHex, as the whole payload.
 */
package com.brinono.cgate.cbus.app.aircon;

import unnamed.CommandSource;

public class CBusAirconSetWardOnCommand extends CBusAirconBaseCommand
{
    public CBusAirconSetWardOnCommand(final CommandSource ckt)
    {
        super(ckt);
    }

    public final void setWardOn(final int sal, 
                                final int scs)
    {
        init(sal, 121, toHex(scs));
    }
}
