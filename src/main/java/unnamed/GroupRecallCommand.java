/*
 * Reads a run of bytes from a unit: setupReply builds the request packet and the reply headers to
 * accept, then send() is called, and matchesConfirm or matchesReply picks out the answer line. A
 * full-form match sets extendedFormat, so that readRange and readData skip the first ten hex
 * characters before decoding. recall first points the unit at a memory address through an
 * AddressCommand and only then asks for the bytes, while sendCommand asks directly.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;

public class GroupRecallCommand extends ExtendedReplyParser
{
    private String altPrefix = "";
    /**
     * Requested byte count, which matchesConfirm uses to work out the expected reply length.
     */
    private int byteCount;
    private String destinationHex;
    private String replyPrefix;

    @Override
    public final void setupReply(int unit, int offset, int count)
    {
        clear();
        targetAddress = unit;
        byteCount = count;
        destinationHex = toHexByte(unit);
        // Two accepted reply headers: the byte count plus 128, or plus 129, each followed by the
        // offset.
        altPrefix = (toHexByte(count + 128) + toHexByte(offset));
        replyPrefix = (toHexByte(count + 128 + 1) + toHexByte(offset));
        // Expected reply size in hex characters. Since + binds before <<, a count of 3 gives (3 +
        // 2) * 2 = 10.
        replyLength = count + 2 << 1;
        packet = (new StringBuilder(20)).append("\\46").append(destinationHex).append("09001A").append(toHexByte(offset)).append(toHexByte(count)).
        toString();

        this.expectsResponse = true;
        responseLines = 1;
    }

    public final void recall(Address target, int unit, int offset, int count, int addressByteCount)
    throws CBusCommandException
    {
        AddressCommand addressCommand = new AddressCommand();
        addressCommand.address = target;
        addressCommand.setNetwork(network);
        addressCommand.setAddress2(unit, offset, addressByteCount);
        // setAddress2 has already thrown if the unit gave no reply or refused, so this read only
        // starts once the address is set. The request uses offset 1, because the memory address
        // went to the AddressCommand.
        setupReply(unit, 1, count);
        send();

        if (!hasResponse())
        {
            throw new CBusCommandException(827, "No response to recall", 408, "Recall failed");
        }
    }

    public final void sendCommand(int unit, int offset, int count)
    throws CBusCommandException
    {
        setupReply(unit, offset, count);

        try
        {
            send();
        }
        catch (CBusCommandException e)
        {
            // The cause is dropped, so callers only see a generic send failure.
            throw new CBusCommandException(827, "Send failed", 408, "Send failed");
        }

        if (!hasResponse())
        {
            throw new CBusCommandException(827, "No response to recall", 408, "Recall failed");
        }
    }

    @Override
    public final int[] readRange(int offset, int length)
    {
        if (lineCount != 1)
        {
            return null;
        }

        String text = lines[0];
        int position = 0;
        if (extendedFormat)
        {
            position += 10;
        }

        try
        {
            int start = parseHex(text.substring(position + 2, position + 4));
            // The first reply byte is the byte count with the top bit set, and XOR 0x80 recovers
            // it: for example, 0x83 gives 3.
            int replyBytes = parseHex(text.substring(position, position + 2)) ^ 0x80;

            // With the reply 8310AABBCC, start is 0x10 = 16 and replyBytes is 3. readRange(17, 2)
            // passes because 17 + 2 - 16 = 3, and it reads BB and then CC.
            if (offset + length - start > replyBytes)
            {
                return null;
            }

            int[] parameterValue = new int[length];
            int index = offset - start;

            for (int cursor = 0; cursor < length; ++cursor)
            {
                int charIndex = position + 4 + (index + cursor) * 2;
                parameterValue[cursor] = parseHex(text.substring(charIndex, charIndex + 2));
            }

            return parameterValue;
        }
        catch (Exception parameterException)
        {
            // Malformed hex, or a reply too short for the requested bytes, ends up here and gives
            // null.
            return null;
        }
    }

    public final int[] readData(int count)
    {
        if (lineCount != 1)
        {
            return null;
        }

        String text = lines[0];
        int position = 0;
        if (extendedFormat)
        {
            position += 10;
        }

        try
        {
            // One byte fewer than the header count can be read: 0x83 allows at most 2 bytes.
            if (count > (parseHex(text.substring(position, position + 2)) ^ 0x80) - 1)
            {
                return null;
            }

            int[] readGroup = new int[count];

            for (int cursor = 0; cursor < count; ++cursor)
            {
                int readOffset = position + 4 + cursor * 2;
                readGroup[cursor] = parseHex(text.substring(readOffset, readOffset + 2));
            }

            return readGroup;
        }
        catch (Exception parameterException)
        {
            return null;
        }
    }

    @Override
    protected final boolean matchesConfirm(String parameterResponse)
    {
        if (parameterResponse.length() < 16)
        {
            return false;
        }

        // A full-form reply is 14 characters plus two per byte, with up to two extra bytes
        // tolerated. For example, a byteCount of 3 accepts lengths 20, 22 or 24.
        int expectedChars = 14 + (byteCount << 1);
        if (hasValidChecksum(parameterResponse) && parameterResponse.substring(2, 4).equals(destinationHex) && (parameterResponse.substring(10, 14)
        .equals(replyPrefix) || parameterResponse.substring(10, 14).equals(altPrefix)) && (parameterResponse.length() == expectedChars + 4 || parameterResponse
        .length() == expectedChars + 2 || parameterResponse.length() == expectedChars))
        {
            // Marks the line as full-form, so that readRange and readData skip its ten-character
            // prefix.
            extendedFormat = true;
            return true;
        }

        return false;
    }

    @Override
    protected final boolean matchesReply(String socketInput)
    {
        // The short form is recognised by replyPrefix alone.
        if ((socketInput.length() >= 6) && (socketInput.startsWith(replyPrefix)))
        {
            return true;
        }

        return false;
    }
}
