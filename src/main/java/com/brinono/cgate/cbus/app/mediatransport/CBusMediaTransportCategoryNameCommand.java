/*
 * Encodes a long-form category name command, code 2, which the decoder maps to category_name. The
 * payload is the group, one byte packing wni, total and sequence, and then the hex UTF-8 text.
 */
package com.brinono.cgate.cbus.app.mediatransport;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusMediaTransportCategoryNameCommand
extends QueuedCommand
{
    public CBusMediaTransportCategoryNameCommand(CommandSource firstPacket)
    {
        super(firstPacket);
    }

    public final void build(int unit, int group, int wni, int total, int sequence, String unicodeText)
    {
        address = toHex(unit);
        int textLength = unicodeText.length() / 2;
        // Example: wni 1, total 2 and sequence 3 pack into 16 + 8 + 3 = 27.
        data = toHex(buildAddressByte(true, 2, 2 + textLength))
        + toHex(group)
        + toHex(((wni & 7) << 4) + ((total & 3) << 2) + (sequence & 3))
        + unicodeText;
        packet = "\\05" + address + "00" + data;
        responseLines = 0;
        length = 2 + 1 + textLength;
    }
}
