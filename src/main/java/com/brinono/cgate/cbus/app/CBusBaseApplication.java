/*
 * Provides a network application base with helpers for decoding and encoding hex-string payloads.
 * They read bytes, bit fields, big-endian words and UTF-8 text at byte offsets, convert text to
 * and from hex, escape it, and split data into flagged fragments. Every read helper goes through
 * readBitsChecked, which turns parse failures and out-of-range values into
 * SALParameterRangeException carrying the given field name. The logging helpers prefix messages
 * with the application name, and onResponse reports failed commands unless a network setting turns
 * that off.
 */
package com.brinono.cgate.cbus.app;

import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import unnamed.CommandSource;
import unnamed.CBusCommand;
import unnamed.NetworkApplication;
import unnamed.Network2;
import unnamed.SalLog;
import unnamed.StringUtil;

public class CBusBaseApplication
        extends NetworkApplication
{

    /**
     * Frame position codes that are OR'd into each splitChunks key: first, middle, last, or the
     * only fragment.
     */
    private static final byte FRAME_FIRST  = (byte) 0x0;
    private static final byte FRAME_MIDDLE = (byte) 0x4;
    private static final byte FRAME_LAST   = (byte) 0x8;
    private static final byte FRAME_ONLY   = (byte) 0xc;

    public CBusBaseApplication(Network2 network, int appAddr, String name, String namespace)
    {
        super(network, appAddr, name, namespace);
        logInfo("loaded application");
    }

    /**
     * Combines two bytes big-endian, high byte first. For hex "12AB" at offset 0 this is 0x12 << 8
     * + 0xAB = 4779.
     */
    public final int readWord(String val, String name, int offset)
            throws SALParameterRangeException
    {
        return (readByteAt(val, name, offset) << 8) + readByteAt(val, name, offset + 1);
    }

    public final int readPositiveWord(String val, String name, int offset, int lowerLimit)
            throws SALParameterRangeException
    {
        // Reads the bytes at offset and offset+1.
        int i = (readByteAt(val, name, offset) << 8) + readByteAt(val, name, offset + 1);
        // Values with the top bit set, 32768 to 65535, throw, so the result stays within the
        // signed 16-bit range.
        if (i > 32767)
        {
            throw new SALParameterRangeException(name + " out of range");
        }
        return i;
    }

    public final int readInt32(String val, String name, int offset, int lowerLimit)
            throws SALParameterRangeException
    {
        // Reads the bytes at offset to offset+3. The sum is built as a long, so values above the
        // int range are caught by the check below.
        long i = ((long) readByteAt(val, name, offset) << 24) +
                (readByteAt(val, name, offset + 1) << 16) +
                (readByteAt(val, name, offset + 2) << 8) +
                readByteAt(val, name, offset + 3);

        // For hex "80000000" the sum is 2147483648, which throws here.
        if (i > 2147483647)
        {
            throw new SALParameterRangeException(name + " out of range");
        }
        return (int) i;
    }

    public final int readByte(String val, String name)
            throws SALParameterRangeException
    {
        // Reads byte 0 only. endBit 8 gives a 9-bit mask of 511, so the whole parsed byte passes
        // through unchanged.
        return readBitsChecked(val, name, 0, 0, 8, 0, 255);
    }

    public final int readByteAt(String val, String name, int pos)
            throws SALParameterRangeException
    {
        return readBitsChecked(val, name, pos, 0, 8, 0, 255);
    }

    public final int readBits(String val, String name, int pos, int startBit, int endBit)
            throws SALParameterRangeException
    {
        // The maximum equals the field's own mask, so for bits 2 to 4 the limit is 2^3 - 1 = 7.
        return readBitsChecked(val, name, pos, startBit, endBit, 0, (int) Math.pow(2.0D, endBit - startBit + 1) - 1);
    }

    /**
     * Parses the two hex digits of byte pos, characters pos*2 up to pos*2+2, then shifts right by
     * startbit and keeps endBit - startbit + 1 bits. For byte "B4" (180) with bits 2 to 4, 180 >>
     * 2 = 45 and 45 & 7 = 5.
     */
    public static int readBitsChecked(String val, String name, int pos, int startbit, int endBit, int minVal,
                                      int maxVal)
            throws SALParameterRangeException
    {
        int intVal;
        try
        {
            // A pos past the end of val throws StringIndexOutOfBoundsException, caught below, so a
            // short payload reports the field as not available.
            intVal = CBusCommand.parseHex(val.substring(pos << 1, pos + 1 << 1));
        }
        catch (StringIndexOutOfBoundsException outOfBoundsEx)
        {
            throw new SALParameterRangeException(name + " not available");
        }
        catch (NumberFormatException nfe)
        {
            throw new SALParameterRangeException(name + " not available");
        }
        intVal >>= startbit;
        int result = intVal & (int) (Math.pow(2.0D, endBit - startbit + 1) - 1.0D);
        // Both comparisons are evaluated, and either one failing means the field is out of range.
        if ((result < minVal) | (result > maxVal))
        {
            throw new SALParameterRangeException(name + " out of range");
        }
        return result;
    }

    /**
     * Decodes len_bytes bytes starting at byte pos as UTF-8, taking hex characters pos*2 to
     * (pos+len_bytes)*2 through StringUtil.substringClamped. A non-hex pair raises
     * NumberFormatException from hexToBytes, which is not caught here.
     */
    public final String readUtf8(String val, String name, int pos, int len_bytes)
            throws SALParameterRangeException
    {
        String result;
        try
        {
            result = hexToUtf8(StringUtil.substringClamped(val, pos << 1, pos + len_bytes << 1));
        }
        catch (MethodParameterException mpe)
        {
            throw new SALParameterRangeException(name + " unable to produce UTF-8 encoding.");
        }
        return result;
    }

    /**
     * Both empty input and a value outside minVal..maxVal inclusive raise NumberFormatException,
     * the same type Integer.parseInt throws for bad digits. For example, "1F" with the range 0..31
     * returns 31.
     */
    public static int parseHexInRange(String num, int minVal, int maxVal)
    {
        if ((num == null) || (num.length() <= 0))
        {
            throw new NumberFormatException("no num");
        }
        int val = Integer.parseInt(num, 16);
        if ((val < minVal) || (val > maxVal))
        {
            throw new NumberFormatException("value out of range");
        }
        return val;
    }

    /**
     * Turns a hex byte string into readable text. Printable ASCII 33 to 126 is kept, a backslash
     * is doubled, and space, control codes and bytes 127 and up become \x plus the original two
     * hex digits. For "41205C" the result is A\x20\\, and a trailing odd digit is ignored.
     */
    public static String escapeString(String lbl)
    {
        String unicode = "";
        for (int pos = 0; pos < lbl.length() / 2; pos++)
        {
            String hex = lbl.substring(2 * pos, 2 * pos + 2);
            int code = Integer.parseInt(hex, 16);
            if (code < 32)
            {
                unicode = unicode + "\\x" + hex;
            }
            else if (code == 92)
            {
                unicode = unicode + "\\\\";
            }
            else if (code == 32)
            {
                unicode = unicode + "\\x20";
            }
            else if (code < 127)
            {
                unicode = unicode + (char) code;
            }
            else
            {
                unicode = unicode + "\\x" + hex;
            }
        }
        return unicode;
    }

    /**
     * Encodes the string as UTF-8 and appends CBusCommand.toHex of each byte in order, so a
     * multi-byte character yields several entries.
     */
    public static String toUtf8Hex(String string)
            throws MethodParameterException
    {
        String result;

        try
        {
            final byte[] bytes = string.getBytes("UTF8");
            final StringBuffer sb = new StringBuffer();

            for (int i = 0; i < bytes.length; i++)
            {
                sb.append(CBusCommand.toHex(bytes[i]));
            }

            result = sb.toString();
        }
        catch (UnsupportedEncodingException uee)
        {
            throw new MethodParameterException("Unable to determine UTF-8 encoding: " + uee.getMessage());
        }

        return result;

    }

    /**
     * Goes the other way from toUtf8Hex: hex pairs become bytes, and the bytes are decoded as
     * UTF-8.
     */
    private String hexToUtf8(String data)
            throws MethodParameterException
    {
        String result;
        try
        {
            final byte[] byteArr = hexToBytes(data);
            result = new String(byteArr, "UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            throw new MethodParameterException("Unable to determine UTF-8 encoding: " + uee.getMessage());
        }
        return result;
    }

    private static byte[] hexToBytes(String data)
    {
        // The array is half the string length, so a trailing odd hex digit is dropped.
        final byte[] bytes = new byte[data.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }


    /**
     * Converts escaped text into hex, one CBusCommand.toHex per resulting character. \n, \r, \t,
     * \\ and \xHH map to their codes, and any other escape throws. For a\x41 the output is
     * toHex('a') followed by toHex(0x41).
     */
    public static String unescape(String in)
            throws MethodParameterException
    {
        final StringBuffer out = new StringBuffer();
        boolean escaped = false;

        for (int i = 0; i < in.length(); i++)
        {
            final char c = in.charAt(i);
            int c2;
            if (escaped)
            {
                escaped = false;
                switch (c)
                {
                    case 'n':
                        c2 = '\n';
                        break;
                    case 'r':
                        c2 = '\r';
                        break;
                    case 't':
                        c2 = '\t';
                        break;
                    case '\\':
                        c2 = '\\';
                        break;
                    case 'x':
                        // Two more characters must follow the x; the i += 2 below skips them so
                        // the loop resumes after the escape.
                        if ((i + 2) < in.length())
                        {
                            c2 = Integer.parseInt(in.substring(i + 1, i + 3), 16);
                            i += 2;
                        }
                        else
                        {
                            throw new MethodParameterException("Bad escaped character");
                        }
                        break;
                    default:
                        throw new MethodParameterException("Bad escaped character");
                }
            }
            else if (c == '\\')
            {
                escaped = true;
                // continue skips the append, so the backslash itself is never output; a backslash
                // at the very end adds nothing.
                continue;
            }
            else
            {
                c2 = c;
            }
            out.append(CBusCommand.toHex(c2));
        }
        return out.toString();
    }

    @Override
    public boolean isReady()
    {
        return true;
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onStop()
    {
    }

    private static boolean getDefaultCount()
    {
        return false;
    }

    /**
     * Follows the network's state, or returns the fixed value 4 when no network is attached.
     */
    @Override
    public int getState()
    {
        if (network != null)
        {
            return network.getState();
        }
        return 4;
    }

    /**
     * Looks up the setting named after this application plus the tag, falling back to the given
     * message.
     */
    public final String localize(String tag, String normalMessage)
    {
        return network.getSetting(name + "." + tag, normalMessage);
    }

    /**
     * All three log helpers prefix the message with the application name in brackets and differ
     * only in the event numbers they pass.
     */
    public final void logInfo(String message)
    {
        SysEvent.logEvent(8, 702, eventSource, "[" + name + "] " + message);
    }

    public final void logWarning(String message)
    {
        SysEvent.logEvent(5, 851, eventSource, "[" + name + "] " + message);
    }

    private void logError(String message)
    {
        SysEvent.logEvent(1, 945, eventSource, "[" + name + "] " + message);
    }

    @Override
    public final void onResponse(String errorMsg, CommandSource packet)
    {
		// Reporting stays on unless the setting is present and is something other than "yes", with
		// case ignored.
		if (!network.getSetting("application.show-command-failure", "yes").equalsIgnoreCase("yes"))
		{
			return;
		}
        // This local hides the name field: it holds the failed command's name, while logInfo still
        // uses the application name as its prefix.
        String name = "{unknown}";
        if (errorMsg == null)
        {
            errorMsg = "unknown";
        }
        String s2 = "";
        if (packet != null)
        {
            s2 = packet.describe();
            if (packet.request != null)
            {
                name = packet.request.commandName;
            }
        }
        logInfo("Command Failed: cmd=\"" + name + "\" reason=\"" + errorMsg + "\" " + s2);
        SalLog.broadcast("# Command Failed: cmd=\"" + name + "\" reason=\"" + errorMsg + "\" " + s2);
    }

    /**
     * Splits data into fragments of at most fragmentSize characters. Each key is an int built from
     * a random upper nibble, DEFAULT_CHUNK_SIZE and a frame flag, and LinkedHashMap keeps the
     * fragments in order. For 10 characters, size 4, DEFAULT_CHUNK_SIZE 1 and a random value of
     * 0x35, the keys are 0x31, 0x45 and 0x59, holding 4, 4 and 2 characters.
     */
    public static Map splitChunks(String data, int fragmentSize, byte DEFAULT_CHUNK_SIZE)
    {
        Map result = new LinkedHashMap();
        String fragment;
        String remaining = data;
        int flags = FRAME_FIRST;
        int sequence = new Random().nextInt(255);
        // Data no longer than one fragment, including empty data, becomes a single FRAME_ONLY
        // entry.
        if (remaining.length() <= fragmentSize)
        {
            result.put(Integer.valueOf(sequence & 0xF0 | DEFAULT_CHUNK_SIZE | FRAME_ONLY), remaining);
        }
        else
        {
            while (remaining.length() > 0)
            {
                int chunkSize = fragmentSize;
                // The final piece takes whatever is left and is marked FRAME_LAST.
                if (fragmentSize >= remaining.length())
                {
                    chunkSize = remaining.length();
                    flags = FRAME_LAST;
                }
                fragment = remaining.substring(0, chunkSize);
                remaining = remaining.substring(chunkSize);
                int valueKey = sequence & 0xF0 | DEFAULT_CHUNK_SIZE | flags;

                result.put(Integer.valueOf(valueKey), fragment);
                // After the first fragment, any later fragment that is not the last is marked
                // FRAME_MIDDLE.
                if (flags == 0)
                {
                    flags = FRAME_MIDDLE;
                }
                // Advances the upper nibble once per fragment; the & 0xF0 mask wraps it, so 0xF0
                // is followed by 0x00.
                sequence += 16;
            }
        }
        return result;
    }
}
