package com.brinono.cgate.cbus.app.mediatransport;

import unnamed.CBusPacket;
import unnamed.QueuedCommand;

public class CBusMediaTransportNextTrackCommand
extends QueuedCommand
{
    public CBusMediaTransportNextTrackCommand(CBusPacket firstPacket)
    {
        super(firstPacket);
    }

    public final void build(int unit, int group, int operation)
    {
        address = toHex(unit);
        data = toHex(commandByte(false, 9, 2))
        + toHex(group)
        + toHex(operation);
        commandText = "\\05" + address + "00" + data;
        flags = 0;
        length = 2 + 1;
    }
}
