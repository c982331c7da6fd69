package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;

public class AddressCommand extends UnitCommand
{
    public final void setupPacket(int height, int charWidth, int subunitId, String unitAddress, int extras)
    {
        clear();
        destination = height;
        setAddress(height, charWidth, subunitId);
        // The length byte counts the extras plus two.
        commandText = (new StringBuilder(20)).append("\\46").append(headerHex).append("0900").append(lengthHex(extras + 2)).append(addressHex).append(unitHex)
        .append(unitAddress).
        toString();

        this.awaitingReply = true;
        replyLimit = 1;
    }

    public final void setAddress2(int target, int source, int value)
    throws CBusCommandException
    {
        // The address is sent as 2 to 4 bytes
        if (value < 2)
        {
            value = 2;
        }
        else if (value > 4)
        {
            value = 4;
        }

        // Keeps the leading bytes of the hex text of the source value.
        String trimmed = toHex(source).substring(0, value << 1);
        setupPacket(target, 0, 65, trimmed, trimmed.length() / 2);
        transmit();

        if (!hasReply())
        {
            throw new CBusCommandException(827, "No response to address set", 408, "Address set failed");
        }
        else if (isBusy())
        {
            throw new CBusCommandException(827, "Negative Acknowledge response to address set", 408,
                                           "Address set failed");
        }
    }

    @Override
    protected final boolean matchesReply(String text)
    {
        if ((text.length() >= 16) && isValidReply(text) && (text.substring(2, 4)
        .equals(replyHeaderHex)) && matchResponse(text.substring(10, 16)))
        {
            replyMatched = true;
            return true;
        }

        return false;
    }

    @Override
    protected final boolean matchesPrefix(String socketInput)
    {
        if ((socketInput.length() >= 6) && matchResponse(socketInput))
        {
            return true;
        }

        return false;
    }

    public final boolean sendPayload(Address address, Network2 node, int packetFilter, String socketOutput)
    {
        // Sends with a retry count of 3 and no timeout override.
        return send(address, node, packetFilter, socketOutput, 3, -1);
    }

    public static boolean send(Address address, Network2 node, int packetFilter, String socketOutput,
            int packetId, int connection)
    {
        AddressCommand t = new AddressCommand();
        t.address = address;
        t.setNetwork(node);
        t.setupPacket(packetFilter, 255, 85, socketOutput, socketOutput.length() / 2);
        t.retryCount = packetId;

        // Only positive timeouts replace the default.
        if (connection > 0)
        {
            t.setTimeout(connection);
        }

        try
        {
            t.transmit();
        }
        catch (CBusCommandException e)
        {
            // The failure is reported here and turned into false for the caller.
            e.report();
            return false;
        }

        // Succeeds only when a reply arrived and it was not a negative acknowledgement.
        if ((!t.hasReply()) || (t.isBusy()))
        {
            return false;
        }

        return true;
    }
}
