package com.brinono.cgate.cbus.app.mediatransport;

import unnamed.CBusPacket;
import unnamed.QueuedCommand;

public class CBusMediaTransportEnumerateCommand
extends QueuedCommand
{
    public CBusMediaTransportEnumerateCommand(CBusPacket firstPacket)
    {
        super(firstPacket);
    }

    public final void build(int unit, int group, int enumerationType, int enumerationStart)
    {
        address = toHex(unit);
        data = toHex(commandByte(false, 14, 3))
        + toHex(group)
        + toHex(enumerationType)
        + toHex(enumerationStart);
        commandText = "\\05" + address + "00" + data;
        flags = 0;
        length = 3 + 1;
    }
}
