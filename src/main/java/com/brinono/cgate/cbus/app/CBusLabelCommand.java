/*
 * Builds C-Bus label packets as hex strings on a queued command that expects no response. Each
 * builder fills address, data, packet and length. data starts with a length byte OR'd with 0xA0,
 * followed by the target fields, an optional icon and the label bytes. packet prefixes \05, the
 * application address and 00 to the data.
 */
package com.brinono.cgate.cbus.app;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusLabelCommand
        extends QueuedCommand
{
    public CBusLabelCommand(CommandSource cbusPacket)
    {
        super(cbusPacket);
        this.expectsResponse = false;
        this.awaitingConfirm = false;
    }

    /**
     * text is hex, so text.length()/2 is its byte count. The header also counts group, flags and
     * unit, plus one icon byte when icon >= 0. Three text bytes without an icon give 0xA0 | 6 =
     * 0xA6.
     */
    public final void buildLabel(int appAddr, int unit, int group, int fmt, int icon, int start, String text)
    {
        this.address = toHex(appAddr);
        boolean hasIcon = icon >= 0;
        int messageLength;
        if (hasIcon)
        {
            messageLength = (text.length() / 2) + 4;
        }
        else
        {
            messageLength = (text.length() / 2) + 3;
        }
        int opcode = 0xA0 | messageLength;
        String encodedLength = toHex(opcode);
        String iconPart = hasIcon ? toHex(icon) : "";
        int flags = combineFlags(fmt, icon, start);
        this.data = (encodedLength + toHex(group) + toHex(flags) + iconPart + toHex(unit) + text);
        this.packet = ("\\05" + this.address + "00" + this.data);
        this.retryOverride = 0;
        // length counts the data bytes after the leading length byte.
        this.length = (this.data.length() / 2 - 1);
    }

    private static String headerLength(boolean hasIcon, int group)
    {
        int messageLength;
        if (hasIcon)
        {
            messageLength = 0xA0 | group + 4;
        }
        else
        {
            messageLength = 0xA0 | group + 3;
        }
        return toHex(messageLength);
    }

    /**
     * Uses format 2 with the text 01 followed by code's high byte and then its low byte, so 0x1234
     * gives the bytes 01, 12, 34.
     */
    public final void buildTextLabel(int appAddr, int unit, int group, int icon, int start, int code)
    {
        int firstByte = code >> 8 & 0xFF;
        int secondByte = code & 0xFF;
        buildLabel(appAddr, unit, group, 2, icon, start, "01" + toHex(firstByte) + toHex(secondByte));
    }

    public final void buildExtendedLabel(int appAddr, int unit, int group, int icon, int start, int code, int r,
                                         int g, int b, String rgbLabel)
    {
        int firstByte = code >> 8 & 0xFF;
        int secondByte = code & 0xFF;
        buildLabel(appAddr, unit, group, 4, icon, start,
                toHex(firstByte) + toHex(secondByte) + toHex(r) + toHex(g) + toHex(b) + rgbLabel);
    }

    /**
     * Unlike buildLabel, the header counts only unit and flags plus the label. Unit comes before
     * flags, there is no group, and the format is always 4.
     */
    public final void buildShortLabel(int appAddr, int unit, int group, int icon, int start, String shortLabel)
    {
        this.address = toHex(appAddr);
        boolean hasIcon = icon >= 0;
        int messageLength = 2 + shortLabel.length() / 2;
        int opcode = 0xA0 | messageLength;
        if (hasIcon)
        {
            opcode++;
        }
        String encodedLength = toHex(opcode);
        String iconPart = hasIcon ? toHex(icon) : "";
        int flags = combineFlags(4, icon, start);
        this.data = (encodedLength + toHex(unit) + toHex(flags) + iconPart + shortLabel);
        this.packet = ("\\05" + this.address + "00" + this.data);
        this.retryOverride = 0;
        this.length = (this.data.length() / 2 - 1);
    }

    /**
     * Bit 0 marks an icon and format is OR'd in. start goes into bits 5 and 6 only when it is 0 to
     * 3. Format 2 with an icon and start 3 gives 2 | 1 | 0x60 = 0x63.
     */
    private static int combineFlags(int format, int icon, int start)
    {
        int hasIcon = icon >= 0 ? 1 : 0;
        int byte1 = format | hasIcon;
        boolean validStart = (start >= 0) && (start <= 3);
        byte1 |= validStart ? start << 5 : 0;
        return byte1;
    }
}
