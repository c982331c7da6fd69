/*
 * Encodes an enumerate request as short-form code 14 with length 3, carrying group, type and
 * start. Length 3 is how the decoder recognises enumerate.
 */
package com.brinono.cgate.cbus.app.mediatransport;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusMediaTransportEnumerateCommand
extends QueuedCommand
{
    public CBusMediaTransportEnumerateCommand(CommandSource firstPacket)
    {
        super(firstPacket);
    }

    public final void build(int unit, int group, int enumerationType, int enumerationStart)
    {
        address = toHex(unit);
        data = toHex(buildAddressByte(false, 14, 3))
        + toHex(group)
        + toHex(enumerationType)
        + toHex(enumerationStart);
        packet = "\\05" + address + "00" + data;
        responseLines = 0;
        // length is the payload length plus one.
        length = 3 + 1;
    }
}
