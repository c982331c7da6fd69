/*
 * Encodes an enumeration size message as code 14 with length 4, with size appended after group,
 * type and start. Length 4 is how the decoder tells it apart from enumerate.
 */
package com.brinono.cgate.cbus.app.mediatransport;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusMediaTransportEnumerationSizeCommand
extends QueuedCommand
{
    public CBusMediaTransportEnumerationSizeCommand(CommandSource firstPacket)
    {
        super(firstPacket);
    }

    public final void build(int unit, int group, int enumerationType, int enumerationStart, int enumerationSize)
    {
        address = toHex(unit);
        data = toHex(buildAddressByte(false, 14, 4))
        + toHex(group)
        + toHex(enumerationType)
        + toHex(enumerationStart)
        + toHex(enumerationSize);
        packet = "\\05" + address + "00" + data;
        responseLines = 0;
        // length is one more than the payload length.
        length = 4 + 1;
    }
}
