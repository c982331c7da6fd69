package com.brinono.cgate.cbus.app.mediatransport;

import unnamed.CBusPacket;
import unnamed.QueuedCommand;

public class CBusMediaTransportEnumerationSizeCommand
extends QueuedCommand
{
    public CBusMediaTransportEnumerationSizeCommand(CBusPacket firstPacket)
    {
        super(firstPacket);
    }

    public final void build(int unit, int group, int enumerationType, int enumerationStart, int enumerationSize)
    {
        address = toHex(unit);
        data = toHex(commandByte(false, 14, 4))
        + toHex(group)
        + toHex(enumerationType)
        + toHex(enumerationStart)
        + toHex(enumerationSize);
        commandText = "\\05" + address + "00" + data;
        flags = 0;
        length = 4 + 1;
    }
}
