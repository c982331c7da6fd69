package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;

/**
 * Reads a block of a unit's parameter memory: "\46 UU 00 1A PP NN", answered with
 * "[86 UU 00 00] 8<NN+1> PP data... ck". Also the base of raw commands (rawMode: the text goes
 * out as written, with no sequence character or checksum, and nothing is waited for).
 */
public class ReadCommand extends CommandBuilder
{
    /** The command text goes out exactly as written. */
    protected boolean rawMode = false;
    /** Nothing is waited for after sending. */
    protected boolean immediate = false;
    /** The traffic tag (context) of the read. */
    public Address target;
    /** Resends after a timeout (0: a single try); -1 keeps the network's setting. */
    public int flags = -1;
    private String replyPrefix = "";
    private int firstParameter = 0;
    private int count = 0;

    public ReadCommand()
    {
        super(null);
    }

    public ReadCommand(CommandSource source)
    {
        super(source);
    }

    /** Sets up a read of count bytes from parameter of unit; execute sends it. */
    public final void queueRequest(int unit, int parameter, int byteCount)
    {
        reset();
        targetAddress = unit;
        firstParameter = parameter;
        count = byteCount;
        unitHex = toHex(unit);
        replyPrefix = toHex(0x81 + byteCount) + toHex(parameter);
        command = "\\46" + unitHex + "001A" + toHex(parameter) + toHex(byteCount);
        awaitReply = true;
        expectedReplies = 1;
    }

    /** Sets up a read and sends it (its caller reads the reply right after). */
    public final void setupReply(int unit, int parameter, int byteCount)
        throws CBusCommandException
    {
        sendRequest(unit, parameter, byteCount);
    }

    /** Sets up a read and sends it. */
    public final void sendRequest(int unit, int parameter, int byteCount)
        throws CBusCommandException
    {
        queueRequest(unit, parameter, byteCount);
        execute();
    }

    @Override
    public void send()
        throws CBusCommandException
    {
        if (target != null)
        {
            context = target;
        }
        if (rawMode)
        {
            isComplete = true;
            useChecksum = false;
        }
        if (immediate)
        {
            awaitReply = false;
        }
        if (flags >= 0)
        {
            setRetryOverride(flags);
        }
        super.send();
    }

    /** The values of count parameters from parameter on, or null when the reply lacks them. */
    public final int[] getResponse(int parameter, int byteCount)
    {
        return readRange(parameter, byteCount);
    }

    /** The values of count parameters from parameter on, or null when the reply lacks them. */
    public int[] readRange(int parameter, int byteCount)
    {
        String reply = getReply(0);
        if (reply == null)
        {
            return null;
        }
        if (longReply && reply.length() > 8)
        {
            reply = reply.substring(8);
        }
        try
        {
            int length = parseHexByte(reply.substring(0, 2)) - 0x81;
            int start = parseHexByte(reply.substring(2, 4));
            int offset = parameter - start;
            if (offset < 0 || offset + byteCount > length || reply.length() < 4 + 2 * (offset + byteCount))
            {
                return null;
            }
            return parseHexBytes(reply.substring(4 + 2 * offset), byteCount);
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    @Override
    protected boolean isUnitReply(String line)
    {
        if (line.length() >= 12 && isReplyHeader(line) && line.substring(2, 4).equals(unitHex)
            && line.substring(8).startsWith(replyPrefix))
        {
            longReply = true;
            return true;
        }
        return false;
    }

    @Override
    protected boolean isDirectReply(String line)
    {
        return replyPrefix.length() > 0 && line.startsWith(replyPrefix);
    }
}
