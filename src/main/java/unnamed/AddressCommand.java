package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;

public class AddressCommand extends UnitCommand
{
    public final void setupPacket(int unit, int first, int second, String data, int byteCount)
    {
        clear();
        targetAddress = unit;
        setAddress(unit, first, second);
        // The length byte counts the byteCount plus two.
        packet = (new StringBuilder(20)).append("\\46").append(headerHex).append("0900").append(lengthHex(byteCount + 2)).append(addressHex).append(unitHex)
        .append(data).
        toString();

        this.expectsResponse = true;
        responseLines = 1;
    }

    public final void setAddress2(int unit, int memoryAddress, int byteCount)
    throws CBusCommandException
    {
        // The address is sent as 2 to 4 bytes
        if (byteCount < 2)
        {
            byteCount = 2;
        }
        else if (byteCount > 4)
        {
            byteCount = 4;
        }

        // Keeps the leading bytes of the hex text of the memoryAddress.
        String trimmed = formatAddress(memoryAddress).substring(0, byteCount << 1);
        setupPacket(unit, 0, 65, trimmed, trimmed.length() / 2);
        execute();

        if (!hasResponse())
        {
            throw new CBusCommandException(827, "No response to address set", 408, "Address set failed");
        }
        else if (isRefused())
        {
            throw new CBusCommandException(827, "Negative Acknowledge response to address set", 408,
                                           "Address set failed");
        }
    }

    @Override
    public final boolean matchesConfirm(String text)
    {
        if ((text.length() >= 16) && hasValidChecksum(text) && (text.substring(2, 4)
        .equals(replyHeaderHex)) && matchResponse(text.substring(10, 16)))
        {
            extendedFormat = true;
            return true;
        }

        return false;
    }

    @Override
    public final boolean matchesReply(String socketInput)
    {
        if ((socketInput.length() >= 6) && matchResponse(socketInput))
        {
            return true;
        }

        return false;
    }

    public final boolean sendPayload(Address address, Network2 network, int unit, String data)
    {
        // Sends with a retry count of 3 and no timeout override.
        return send(address, network, unit, data, 3, -1);
    }

    public static boolean send(Address address, Network2 network, int unit, String data,
            int retries, int timeoutMs)
    {
        AddressCommand t = new AddressCommand();
        t.address = address;
        t.setNetwork(network);
        t.setupPacket(unit, 255, 85, data, data.length() / 2);
        t.retryOverride = retries;

        // Only positive timeouts replace the default.
        if (timeoutMs > 0)
        {
            t.setTimeout(timeoutMs);
        }

        try
        {
            t.execute();
        }
        catch (CBusCommandException e)
        {
            // The failure is reported here and turned into false for the caller.
            e.report();
            return false;
        }

        // Succeeds only when a reply arrived and it was not a negative acknowledgement.
        if ((!t.hasResponse()) || (t.isRefused()))
        {
            return false;
        }

        return true;
    }

    /** Hex of the unit the packet goes to, and of the first byte after the length byte. */
    private String headerHex = "";
    private String addressHex = "";
    /** Set when the unit answered with a negative acknowledgement. */
    private boolean negativeAck = false;

    /**
     * Sets the unit the packet goes to (whose reply is expected) and the two bytes that follow the
     * length byte; the second one goes in unitHex.
     */
    private void setAddress(int unit, int first, int second)
    {
        headerHex = toHex(unit);
        replyHeaderHex = answeringUnit >= 0 ? toHex(answeringUnit) : headerHex;
        addressHex = toHex(first);
        unitHex = toHex(second);
        negativeAck = false;
    }

    /** The unit whose answer is awaited when it is not the one the packet goes to; -1: that one. */
    private int answeringUnit = -1;

    /**
     * Sets the unit whose answer the packet awaits (its full-form reply header), kept for the
     * packets set up afterwards.
     */
    public final void setUnitAddress(int unit)
    {
        answeringUnit = unit;
        replyHeaderHex = toHex(unit);
    }

    /** The command byte of a write carrying count bytes after it: A0 + count. */
    private static String lengthHex(int count)
    {
        return toHex(0xA0 + count);
    }

    /**
     * The unit's answer to the packet: an acknowledgement (32), or a negative acknowledgement
     * (3B), which is noted for isRefused.
     */
    public final boolean matchResponse(String answer)
    {
        if (answer.startsWith("3B"))
        {
            negativeAck = true;
            return true;
        }
        return answer.startsWith("32");
    }

    /** True when the unit refused the packet. */
    private boolean isRefused()
    {
        return negativeAck;
    }

    /**
     * A memory address as the packets carry it: four bytes of hex, least significant first, e.g.
     * 0x1234 gives "34120000".
     */
    public static String formatAddress(int address)
    {
        return toLittleEndianHex(address).toUpperCase();
    }
}
