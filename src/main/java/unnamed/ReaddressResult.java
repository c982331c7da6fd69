/*
 * Carries the outcome of one readdress attempt: the source address, a state code and, on success,
 * the destination and an optional serial-number reply. The readdresser fills it in through
 * setState or the setNewAddress methods, and callers read it through the is* queries. Only
 * STATE_SUCCESS counts as success, so readdressWithRetries tries again on every other state. The
 * static helpers strip surrounding quotes and backslash escapes from text.
 */
package unnamed;

/**
 * Result of one readdress attempt. state is set by the readdresser: 0 moved, 1 nothing found at
 * the source address, 2 several units found when the caller asked to move only a single one.
 */
public class ReaddressResult
{

    private static int STATE_UNSET = -1;
    private static int STATE_SUCCESS = 0;
    private static int STATE_NO_UNITS = 1;
    private static int STATE_ALREADY_ADDRESSED = 2;
    private static int STATE_FAILED = 3;
    public SerialNumber reply;
    public boolean hasReply;
    public int address;
    private int unusedValue;
    public int newAddress;
    public int state;

	public ReaddressResult(int address, int unusedValue) {
		reply = null;
		hasReply = false;
		this.address = address;
	}

	public final void setState(int s)
    {
        state = s;
    }

    /**
     * Marks success and clears hasReply, so a reply stored by an earlier call stays in reply but
     * is flagged as absent.
     */
    public final void setNewAddress(int a)
    {
        setState(STATE_SUCCESS);
        newAddress = a;
        hasReply = false;
    }

    public final void setNewAddressWithReply(int a, SerialNumber r)
    {
        setState(STATE_SUCCESS);
        newAddress = a;
        hasReply = true;
        reply = r;
    }

    public final int getAddress()
    {
        return address;
    }

    public final int getNewAddress()
    {
        return newAddress;
    }

    public final SerialNumber getReply()
    {
        return reply;
    }

    public final boolean isSuccess()
    {
        return state == STATE_SUCCESS ? true : false;
    }

    public final boolean hasReplyFlag()
    {
        return hasReply;
    }

    public final boolean isAlreadyAddressed()
    {
        return state == STATE_ALREADY_ADDRESSED ? true : false;
    }

    public final boolean isNoUnits()
    {
        return state != STATE_NO_UNITS ? false : true;
    }

    public ReaddressResult()
    {
        reply = null;
        hasReply = false;
    }

    /**
     * Searches from the end but stops before index 0, so a quote only at the first position yields
     * -1; unescapeString relies on this to tell a lone leading quote from a closing one.
     */
    public static int lastIndexOfQuote(String s)
    {
    	for (int i = s.length() - 1; i > 0; i--) {
    		if (s.charAt(i) == '"')	{ return i; }
    	}
   
    	return -1;
    }

    public static String unescapeString(String s)
    {
        if(s != null)
        {
            s = new String(s);
            s = s.trim();
            int first = s.indexOf("\"");
            int last = lastIndexOfQuote(s);
            // Only text that starts with a quote is unquoted and unescaped; anything else comes
            // back trimmed. Example: "a\ b"x has quotes at 0 and 5, so it becomes a\ bx and then a
            // bx.
            if(first == 0)
            {
                if(last > 0)
                    s = s.substring(1, last) + s.substring(last + 1, s.length());
                else
                    s = s.substring(1, s.length());
                s = s.replaceAll("\\\\ ", " ");
                s = s.replaceAll("\\\\\"", "\"");
                s = s.replaceAll("\\\\\\\\", "\\\\");
            }
            return s;
        } else
        {
            return null;
        }
    }
}
