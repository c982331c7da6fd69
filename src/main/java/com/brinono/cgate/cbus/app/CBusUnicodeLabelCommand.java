/*
 * Builds a Unicode label packet whose header byte is 0xC0 OR'd with the UTF-8 byte count plus 4,
 * or plus 5 with an icon. The header is followed by format, unit, flags, the optional icon, group
 * and the UTF-8 hex text.
 */
package com.brinono.cgate.cbus.app;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusUnicodeLabelCommand
        extends QueuedCommand
{
    public CBusUnicodeLabelCommand(CommandSource cbuspacket)
    {
        super(cbuspacket);
        expectsResponse = false;
        awaitingConfirm = false;
    }

    public final void buildUnicodeLabel(int appAddr, int unit, int group, int format, int icon, int flags, String utf8Hex)
    {
        address = toHex(appAddr);
        boolean flag = icon >= 0;
        int orChar = 0xc0 | (flag ? (utf8Hex.length() / 2) + 5 : (utf8Hex.length() / 2) + 4);
        String hex = toHex(orChar);
        String hex1 = (flag) ? toHex(icon): "";
        data = hex + toHex(format) + toHex(unit) + toHex(unicodeFlags(icon, flags)) + hex1 + toHex(group) + utf8Hex;
        packet = "\\05" + address + "00" + data;
        retryOverride = 0;
        length = (data.length() / 2) - 1;
    }

    private static String unicodeHeaderLength(boolean flag, int textBytes)
    {
        int header = flag ? 0xc0 | textBytes + 5 : 0xc0 | textBytes + 4;
        return toHex(header);
    }

    /**
     * Sets bit 7 (128) when an icon is present, so flags 0x05 with an icon become 0x85.
     */
    private static int unicodeFlags(int icon, int flags)
    {
        boolean flag = icon >= 0;
        int result = flags | (flag ? 128 : 0);
        return result;
    }


}
