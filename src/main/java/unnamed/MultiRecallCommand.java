/*
 * Reads a block of bytes from a unit whose reply may arrive spread over several lines. setupReply
 * builds the request and allows up to 999 response lines; each matching line appends its payload
 * and adds its data-byte count to byteCount. recall and readBlock execute the request and fail
 * unless some reply arrived and the counted bytes equal the requested count.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;

public final class MultiRecallCommand extends ResponseCollector
{
    /**
     * Running total of data bytes gathered from all reply lines; reset by setupReply.
     */
    private int byteCount = 0;
    private int offset = 0;
    private String unitHex;

    public final void setupReply(int address, int offset, int count)
    {
        this.reset();
        this.byteCount = 0;
        this.targetAddress = address;
        this.replyLength = count;
        this.unitHex = toHex(this.targetAddress);
        this.packet = "\\46" + this.unitHex + "09001A" +
                       toHex(offset) + toHex(count);
        this.expectsResponse = true;
        this.offset = offset;
        this.responseLines = 999;
    }

    public final void recall(Address target, int address, int offset, int count, int reserved, boolean addressFirst)
    throws CBusCommandException
    {
        // When asked, the unit's address pointer is set first through a separate AddressCommand.
        if (addressFirst)
        {
            AddressCommand addressCommand;
            (addressCommand = new AddressCommand()).setTarget(target);
            addressCommand.setNetwork(this.network);
            addressCommand.setAddress2(address, offset, 2);
        }

        this.setupReply(address, 1, count);
        this.execute();

        if (!this.hasResponse())
        {
            throw new CBusCommandException(827, "No response to recall", 408, "Recall failed");
        }
        else if (this.byteCount != this.replyLength)
        {
            throw new CBusCommandException(827, "Byte count does not match in multiple responses",
                                           408, "Recall failed");
        }
    }

    public final void readBlock(int address, int offset, int count) throws CBusCommandException
    {
        this.setupReply(address, 250, 44);
        this.execute();

        if (!this.hasResponse())
        {
            throw new CBusCommandException(827, "No response to recall", 408, "Recall failed");
        }
        else if (this.byteCount != this.replyLength)
        {
            throw new CBusCommandException(827, "Byte count does not match in multiple responses",
                                           408, "Recall failed");
        }
    }

    protected final boolean matchesConfirm(String packet)
    {
        // A line is accepted only when long enough, checksummed, from the addressed unit, carrying
        // 0100 at positions 6 to 10 and the requested offset at 12 to 14.
        if (packet.length() >= 16 && hasValidChecksum(packet) &&
            packet.substring(2, 4).equals(this.unitHex) &&
            packet.substring(6, 10).equals("0100") &&
            packet.substring(12, 14).equals(toHex(this.offset)))
        {
            String payload;
            if (this.appendPayload(payload = packet.substring(10, packet.length())))
            {
                // The first payload value less 129 is the number of data bytes in this line, e.g.
                // a value of 133 adds 4.
                this.byteCount += parseHex(payload.substring(0, 2)) - 128 - 1;
                this.extendedFormat = true;
                return true;
            }
        }

        return false;
    }

    protected final boolean matchesReply(String packet)
    {
        if (packet.length() >= 6 && this.appendPayload(packet))
        {
            // Same counting as matchesConfirm for plain reply lines, which need only six
            // characters and an accepted payload; two lines headed 131 together count 4.
            this.byteCount = this.byteCount + parseHex(packet.substring(0, 2)) - 128 - 1;
            return true;
        }
        else
        {
            return false;
        }
    }
}
