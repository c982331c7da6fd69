package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;

/**
 * Reads status values from a unit with the alternate read ("\46 UU 00 2A CC NN"), answered with
 * "[86 UU 00 00] 8<NN+1> CC data... ck", retrying a given number of times.
 */
public class StatusReader extends ReadCommand
{
    /** The traffic tag of the request. */
    public Address address;
    /** Extra tries after the first. */
    public int retries = 2;
    /** The unit that answers application parameter requests. */
    private int port = -1;
    /** The application a request is about. */
    private int application = 255;
    private boolean strict = true;
    private String replyPrefix = "";

    public StatusReader()
    {
        super(null);
    }

    /** The application the request is about. */
    public final void encodeCommandByte(int app)
    {
        application = app;
    }

    /** The unit that answers application parameter requests. */
    public final void setPort(int unit)
    {
        port = unit;
    }

    /** When false, replies are taken without checking their checksum. */
    public final void setStrict(boolean value)
    {
        strict = value;
    }

    /** Reads len status bytes from code of unit, trying tries times. */
    public final void request(Address tag, int unit, int code, int len, int tries)
        throws CBusCommandException
    {
        if (tag != null)
        {
            address = tag;
        }
        setup(unit, code, len);
        retries = Math.max(0, tries - 1);
        execute();
    }

    /** Reads len bytes of parameter param of application app from the port unit. */
    public final void requestParameter(int app, int param, int len)
        throws CBusCommandException
    {
        application = app;
        setup(port >= 0 ? port : targetAddress, param, len);
        execute();
    }

    private void setup(int unit, int code, int len)
    {
        reset();
        targetAddress = unit;
        unitHex = toHex(unit);
        replyPrefix = toHex(0x81 + len) + toHex(code);
        command = "\\46" + unitHex + "002A" + toHex(code) + toHex(len);
        awaitReply = true;
        expectedReplies = 1;
    }

    @Override
    public void send()
        throws CBusCommandException
    {
        if (address != null)
        {
            target = address;
        }
        setRetryOverride(retries);
        super.send();
    }

    /** The len values of the reply, or null. */
    public final int[] getResponses(int len)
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
        return reply.length() >= 4 + 2 * len ? parseHexBytes(reply.substring(4), len) : null;
    }

    /** The len values of parameter param from the reply, or null. */
    public final int[] getParameterValues(int param, int len)
    {
        return readRange(param, len);
    }

    @Override
    protected boolean isUnitReply(String line)
    {
        if (line.length() >= 12 && isReplyHeader(line) && line.substring(2, 4).equals(unitHex)
            && line.substring(8).startsWith(replyPrefix) && (!strict || hasValidChecksum(line)))
        {
            longReply = true;
            return true;
        }
        return false;
    }

    @Override
    protected boolean isDirectReply(String line)
    {
        return line.startsWith(replyPrefix) && (!strict || hasValidChecksum(line));
    }
}
