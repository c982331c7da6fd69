package unnamed;

/**
 * A point-to-point command to one unit that writes to its parameter memory and waits for the
 * unit's acknowledgement: "\46 UU 00 A<n> PP XX DATA...". A reply from the unit in full form
 * (86 UU ...) or short form is taken as its answer; "3B" there is a negative acknowledgement.
 */
public class UnitCommand extends CBusCommand
{
    /** Hex of the unit the command goes to. */
    protected String unitHex = "";
    /** Hex of the unit whose full-form reply is expected (normally unitHex). */
    protected String replyHeaderHex = "";
    /** Hex the full-form reply carries after the unit (86 UU AA ...) when set, as a GOC2 unit answers. */
    protected String replyApplication = "";

    public UnitCommand()
    {
        super(null);
        // Each command waits for exactly one answer line from the unit.
        setExpectsResponse(true);
        setResponseLines(1);
    }

    /**
     * Writes one byte: value into parameter address param of unit, with mode as the byte after
     * the parameter address.
     */
    public void sendUnitCommand(int unit, int param, int mode, int value)
    {
        sendMultiCommand(unit, param, mode, new int[] { value }, 1);
    }

    /**
     * Writes count bytes of data into parameter memory from param on, with mode as the byte after
     * the parameter address.
     */
    public void sendMultiCommand(int unit, int param, int mode, int[] data, int count)
    {
        // Resets the object before a new packet, so one instance can be sent again.
        clear();
        targetAddress = unit;
        unitHex = toHex(unit);
        // The full-form reply is expected from the addressed unit, and the application filter is
        // cleared so that any bytes after the unit are accepted.
        replyHeaderHex = unitHex;
        replyApplication = "";
        StringBuilder sb = new StringBuilder("\\46");
        sb.append(unitHex).append("00");
        // The length byte counts the parameter and mode bytes plus the data: one data byte gives
        // A3, four give A6.
        sb.append(toHex(0xA0 + 2 + count));
        sb.append(toHex(param)).append(toHex(mode));
        // Only the first count entries of data are sent; data shorter than count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < count; i++)
        {
            sb.append(toHex(data[i]));
        }
        packet = sb.toString();
        setExpectsResponse(true);
        setResponseLines(1);
    }

    /**
     * Sets (on) or clears (off) the bits of mask in a status parameter: reads the parameter, then
     * writes it back changed. False when the unit did not answer or refused.
     */
    public final boolean setStatusBit(Address tag, int unit, int param, int mask, boolean on)
    {
        ExtendedReplyParser recall = new ExtendedReplyParser();
        recall.context = tag;
        recall.setNetwork(network);
        // Reads one byte from param before changing it.
        recall.setupReply(unit, param, 1);
        try
        {
            recall.execute();
        }
        catch (com.brinono.cgate.cbus.core.CBusCommandException e)
        {
            return false;
        }
        // No value, or more than one byte, fails without writing anything.
        int[] value = recall.readFirst(0);
        if (value == null || value.length != 1)
        {
            return false;
        }
        // 0x05 with mask 0x02 set gives 0x07; 0x05 with mask 0x04 cleared gives 0x01. Bits outside
        // mask are kept.
        int changed = on ? (value[0] | mask) : (value[0] & ~mask);
        context = tag;
        // The read and the write are separate commands, so a change the unit makes between them is
        // overwritten.
        sendUnitCommand(unit, param, 0, changed);
        try
        {
            execute();
        }
        catch (com.brinono.cgate.cbus.core.CBusCommandException e)
        {
            return false;
        }
        // No answer counts as failure, as does a negative acknowledgement.
        return hasResponse() && !isNegativeAck();
    }

    /** True when the unit's answer was a negative acknowledgement. */
    public final boolean isNegativeAck()
    {
        String reply = getLine(0);
        if (reply == null || reply.length() == 0)
        {
            return false;
        }
        // "860A000032" leaves "32" after 8 characters; "860A0901003B" starts "0901" at 4 and
        // leaves "3B" after 10. Lines shorter than 10 are checked whole.
        if (extendedFormat && reply.length() >= 10)
        {
            // the answer follows 86 UU 00 00, or 86 UU 09 01 00 in the routed form
            reply = reply.substring(reply.startsWith("0901", 4) ? 10 : 8);
        }
        return reply.startsWith("3B");
    }

    /** A full-form reply from the unit: 86 UU 00 00 (or 86 UU AA 00) followed by its answer. */
    @Override
    public boolean matchesConfirm(String line)
    {
        // Characters 2 to 4 are the unit. With no replyApplication, any bytes after the unit
        // match. Setting extendedFormat makes isNegativeAck strip the header.
        if (line.length() >= 10 && hasType6(line) && line.substring(2, 4).equals(replyHeaderHex)
            && (replyApplication.length() == 0 || line.startsWith(replyApplication, 4)))
        {
            extendedFormat = true;
            return true;
        }
        return false;
    }

    /** A short-form answer: an acknowledgement (32) or negative acknowledgement (3B). */
    @Override
    public boolean matchesReply(String line)
    {
        // Any line starting 32 or 3B is taken, whichever unit sent it.
        return line.startsWith("32") || line.startsWith("3B");
    }

    /** Traffic tags callers may set instead of context; the first set one is used. */
    public Address address;
    public Address target;
    public Address frame;
    public Address identity;

    @Override
    public void send()
        throws com.brinono.cgate.cbus.core.CBusCommandException
    {
        // A context already set wins. Otherwise the first non-null of address, target, frame and
        // identity is used; if all are null, context stays null.
        if (context == null)
        {
            context = address != null ? address : target != null ? target : frame != null ? frame : identity;
        }
        super.send();
    }

    public final void attach(Network2 net)
    {
        setNetwork(net);
    }

    public final void attach(Address tag, Network2 net)
    {
        bind(tag, net);
    }

    public final void setSource(Address tag)
    {
        setContext(tag);
    }

    public final void setTarget(Address tag)
    {
        setContext(tag);
    }

    public final void setTarget(Network2 net)
    {
        setNetwork(net);
    }

    /** Writes count bytes of data into parameter memory of unit from param on. */
    public final void setWrite(int unit, int param, int mode, int[] data, int count)
    {
        sendMultiCommand(unit, param, mode, data, count);
    }

    /** Writes value into parameter param of unit. */
    public final void setAddress(int unit, int param, int mode, int value)
    {
        sendUnitCommand(unit, param, mode, value);
    }

    public final boolean hasNegativeAck()
    {
        return isNegativeAck();
    }

    public final boolean isNack()
    {
        return isNegativeAck();
    }

    /** True when the unit refused the command (a negative acknowledgement). */
    public final boolean notifyOutcome()
    {
        return isNegativeAck();
    }
}
