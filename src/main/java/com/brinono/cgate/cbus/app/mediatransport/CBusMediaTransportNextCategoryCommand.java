/*
 * Encodes a next category command as short-form code 7 carrying group and operation, which the
 * decoder names next_category.
 */
package com.brinono.cgate.cbus.app.mediatransport;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusMediaTransportNextCategoryCommand
extends QueuedCommand
{
    public CBusMediaTransportNextCategoryCommand(CommandSource firstPacket)
    {
        super(firstPacket);
    }

    public final void build(int unit, int group, int operation)
    {
        address = toHex(unit);
        data = toHex(buildAddressByte(false, 7, 2))
        + toHex(group)
        + toHex(operation);
        packet = "\\05" + address + "00" + data;
        responseLines = 0;
        // length is the two-byte payload plus one.
        length = 2 + 1;
    }
}
