package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;

/**
 * A point-to-point request built from text: the subclass sets command (the packet), awaitReply and
 * expectedReplies, and says which lines are its reply in full form (isUnitReply, with the
 * "86 UU 00 00" header) and short form (isDirectReply). longReply tells which form came.
 */
public class CommandBuilder extends CBusCommand
{
    /** The packet text to send. */
    protected String command = null;
    /** Whether a reply is expected. */
    protected boolean awaitReply = false;
    /** How many reply lines complete the request. */
    protected int expectedReplies = 1;
    /** Set when the reply came in full (header) form. */
    protected boolean longReply = false;
    protected String attributeHex = "";
    protected String unitHex = "";
    protected String replyUnitHex = "";

    public CommandBuilder()
    {
        super(null);
    }

    public CommandBuilder(CommandSource source)
    {
        super(source);
    }

    /** Clears the request and its replies so the object can be used again. */
    @Override
    public void reset()
    {
        // Both reply-form flags are cleared, so a reused request does not report the form of an
        // earlier reply.
        super.reset();
        longReply = false;
        extendedFormat = false;
    }

    /** Sets the traffic tag and the network. */
    public final void attach(Address tag, Network2 net)
    {
        bind(tag, net);
    }

    /**
     * When false (a probe that may well go unanswered, e.g. a unit without the optional memory),
     * a missing reply is not reported as a failed command; the reply is still waited for.
     */
    public final void setBlocking(boolean value)
    {
        if (!value)
        {
            suppressNoResponse(true);
        }
    }

    /** An identify request: attribute of unit. */
    public final void configure(int unit, int attribute)
    {
        // reset comes first, so the lines and flags of an earlier request do not carry over.
        reset();
        targetAddress = unit;
        unitHex = toHex(unit);
        attributeHex = toHex(attribute);
        replyUnitHex = unitHex;
        // The packet is "\46", then the unit, "0021" and the attribute, each in hex.
        command = "\\46" + unitHex + "0021" + attributeHex;
        awaitReply = true;
        expectedReplies = 1;
    }

    /** Sends the request and waits for its reply when one is expected. */
    @Override
    public void send()
        throws CBusCommandException
    {
        // packet is replaced only when command is set, so a subclass that sets packet directly
        // keeps its own.
        if (command != null)
        {
            packet = command;
        }
        // An explicit context is kept. The label is only a fallback.
        if (label != null && context == null)
        {
            context = label;
        }
        setExpectsResponse(awaitReply);
        setResponseLines(expectedReplies);
        super.send();
    }

    /** The number of reply lines taken. */
    public final int getReplyCount()
    {
        return lineCount;
    }

    /** count characters from hex text, e.g. "4142" gives "AB". */
    public static String decodeText(String hex, int count)
    {
        return hexToString(hex, count);
    }

    /** count bytes from hex text; null when it is too short or not hex. */
    public static int[] parseHexBytes(String hex, int count)
    {
        return UnitStatusRequest.parseHexBytes(hex, count);
    }

    /** Whether a line carries the point-to-point reply header (86 or 06 type byte). */
    public static boolean isReplyHeader(String line)
    {
        return hasType6(line);
    }

    /** A full-form reply (with header) to this request. */
    protected boolean isUnitReply(String line)
    {
        // This returns false by default. Without an override no full-form line is ever taken as
        // the reply.
        return false;
    }

    /** A short-form reply (no header) to this request. */
    protected boolean isDirectReply(String line)
    {
        return false;
    }

    @Override
    protected final boolean matchesConfirm(String line)
    {
        if (isUnitReply(line))
        {
            // The form of the reply is taken over from longReply at the moment the line matches,
            // so isUnitReply must set longReply before it returns true.
            extendedFormat = longReply;
            return true;
        }
        return false;
    }

    @Override
    protected final boolean matchesReply(String line)
    {
        return isDirectReply(line);
    }

    /** The traffic tag of the request (the same as its context). */
    public Address label;

    /** Resends after a timeout, up to count times. */
    public final void setRetries(int count)
    {
        setRetryOverride(count);
    }

    /** Whether sending waits for the interface's confirmation. */
    public final void setConfirm(boolean value)
    {
        setAwaitingConfirm(value);
    }

    /** Whether a request with no reply is reported as a failed command. */
    public final void setReportErrors(boolean value)
    {
        if (!value)
        {
            suppressNoResponse(true);
        }
    }
}
