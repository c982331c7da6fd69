package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;

public class GroupRecallCommand extends ExtendedReplyParser
{
    private String altPrefix = "";
    private int byteCount;
    private String destinationHex;
    private String replyPrefix;

    @Override
    public final void setupReply(int parameterStart, int parameterCount, int parameterSpecifier0)
    {
        // Clears earlier state first so no reply from a previous request can match this one.
        clear();
        targetAddress = parameterStart;
        byteCount = parameterSpecifier0;
        destinationHex = toHexByte(parameterStart);
        // Two accepted reply headers: the byte count plus 128, or plus 129, each followed by the
        // count.
        altPrefix = (toHexByte(parameterSpecifier0 + 128) + toHexByte(parameterCount));
        replyPrefix = (toHexByte(parameterSpecifier0 + 128 + 1) + toHexByte(parameterCount));
        // Shift binds looser than plus: with byte count 3, (3 + 2) << 1 gives 10 hex characters.
        replyLength = parameterSpecifier0 + 2 << 1;
        packet = (new StringBuilder(20)).append("\\46").append(destinationHex).append("09001A").append(toHexByte(parameterCount)).append(toHexByte(parameterSpecifier0)).
        toString();

        // Exactly one reply is expected.
        this.expectsResponse = true;
        responseLines = 1;
    }

    public final void recall(Address CBusAddress, int internalAddress, int parameterCount, int parameterSpecifier0, int action)
    throws CBusCommandException
    {
        AddressCommand traceBus = new AddressCommand();
        traceBus.address = CBusAddress;
        traceBus.setNetwork(network);
        traceBus.setAddress2(internalAddress, parameterCount, action);
        // The address command above must succeed before the recall is sent; setAddress2 throws
        // otherwise.
        setupReply(internalAddress, 1, parameterSpecifier0);
        send();

        if (!hasResponse())
        {
            throw new CBusCommandException(827, "No response to recall", 408, "Recall failed");
        }
    }

    public final void sendCommand(int packetType, int parameterClass, int arrayIndex)
    throws CBusCommandException
    {
        setupReply(packetType, parameterClass, arrayIndex);

        try
        {
            send();
        }
        catch (CBusCommandException e)
        {
            // The original cause is dropped; callers see only the generic send failure.
            throw new CBusCommandException(827, "Send failed", 408, "Send failed");
        }

        // A transmit that completes without a matching reply is still treated as a failed recall.
        if (!hasResponse())
        {
            throw new CBusCommandException(827, "No response to recall", 408, "Recall failed");
        }
    }

    @Override
    public final int[] readRange(int offset, int length)
    {
        // Only a single matched reply is parsed; anything else gives null.
        if (lineCount != 1)
        {
            return null;
        }

        String text = lines[0];
        int position = 0;
        // A matched reply carries a 10-character header before the data header, so parsing starts
        // after it.
        if (extendedFormat)
        {
            position += 10;
        }

        try
        {
            int parameterName = parseHex(text.substring(position + 2, position + 4));
            // The top bit of the first byte is cleared to get the length; 0x83 gives 3.
            int readTime = parseHex(text.substring(position, position + 2)) ^ 0x80;

            // Returns null when the requested range runs past the length in the reply.
            if (offset + length - parameterName > readTime)
            {
                return null;
            }

            int[] parameterValue = new int[length];
            int parameterGroup = offset - parameterName;

            // Values are read from two hex characters each, starting four characters after the
            // header.
            for (int cursor = 0; cursor < length; ++cursor)
            {
                int parameterTimeout = position + 4 + (parameterGroup + cursor) * 2;
                parameterValue[cursor] = parseHex(text.substring(parameterTimeout, parameterTimeout + 2));
            }

            return parameterValue;
        }
        catch (Exception parameterException)
        {
            return null;
        }
    }

    public final int[] readData(int parameterTimeout)
    {
        if (lineCount != 1)
        {
            return null;
        }

        String offset = lines[0];
        int readTime = 0;
        if (extendedFormat)
        {
            readTime += 10;
        }

        try
        {
            // The requested count must not exceed the reply length less one; 0x84 allows at most 3
            // values.
            if (parameterTimeout > (parseHex(offset.substring(readTime, readTime + 2)) ^ 0x80) - 1)
            {
                return null;
            }

            int[] readGroup = new int[parameterTimeout];

            for (int cursor = 0; cursor < parameterTimeout; ++cursor)
            {
                int readOffset = readTime + 4 + cursor * 2;
                readGroup[cursor] = parseHex(offset.substring(readOffset, readOffset + 2));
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

        // Expected length is 14 header characters plus two per byte; length may also be two or
        // four characters longer.
        int parameterData = 14 + (byteCount << 1);
        if (hasValidChecksum(parameterResponse) && parameterResponse.substring(2, 4).equals(destinationHex) && (parameterResponse.substring(10, 14)
        .equals(replyPrefix) || parameterResponse.substring(10, 14).equals(altPrefix)) && (parameterResponse.length() == parameterData + 4 || parameterResponse
        .length() == parameterData + 2 || parameterResponse.length() == parameterData))
        {
            // Records the header offset that readRange and readData depend on.
            extendedFormat = true;
            return true;
        }

        return false;
    }

    @Override
    protected final boolean matchesReply(String socketInput)
    {
        // Only the primary reply prefix is accepted here, not the alternate one.
        if ((socketInput.length() >= 6) && (socketInput.startsWith(replyPrefix)))
        {
            return true;
        }

        return false;
    }
}
