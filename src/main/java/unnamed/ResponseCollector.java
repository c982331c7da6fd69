package unnamed;

/**
 * Collects the payload of a reply that may be split over several reply
 * lines.
 */
public class ResponseCollector extends ExtendedReplyParser
{
	/** Header of the first matched reply. */
    private String addressHex = "";
    
    /** Collected payload data from the unit. */
    private String payload = "";

    /** Creates a new collector object. */
    public ResponseCollector()
    {
        retryOverride = -2;
        useNetworkFastWrite = false;
    }
    
    /**
     * Prepares the collector for a reply, accepting any number of reply
     * lines.
     */
    @Override
    public void setupReply(
    		int unitAddress, int offset, int length)
    {
        super.setupReply(unitAddress, offset, length);
        // The payload length, not the line count, ends collection, so the line limit is set high
        // enough never to be reached.
        responseLines = 999;
    }

    /** Resets the collector. */
    @Override
    public final void reset()
    {
        super.reset();
    	addressHex = "";
        payload = "";
        replyPending = false;
    }

    synchronized void wakeWaiters()
    {
        notifyAll();
    }

    @Override
    public final boolean acceptLine(SeekerReply message, boolean seenBefore)
    {
        // Waiters are woken even on rejection, so a full or unconfigured collector releases
        // anything blocked on it.
        if (!expectsResponse || responseComplete)
        {
            wakeWaiters();
            return (false);
        }

        if (!isConfirmed())
        {
            if (awaitingConfirm)
            {
                return (false);
            }
        }

        if (message.text == null)
        {
            return (false);
        }
        
        String text = message.text;

        if (text.trim().length() == 0)
        {
            return (false);
        }

        /// If the current text is a command, ignore it
        if (text.startsWith("\\") || text.startsWith("~") || text.startsWith("05"))
        {
            return (false);
        }
        
        // Replies from a different gateway object are ignored; identity is compared, not equality.
        if (message.gateway != network)
        {
            return (false);
        }

        if (seenBefore)
        {
            if (!matchesConfirmLine(message))
            {
                return (false);
            }
        }
        else
        {
            if (!matchesReplyLine(message))
            {
                return (false);
            }
        }

        // add the reply to our list, increasing count accordingly
        try
        {
            // Only the first seven lines are stored, but count keeps increasing so completion
            // still tracks every accepted line.
            if (lineCount < 7)
            {
                lines[lineCount] = text;
                lineObjects[lineCount] = message;
            }

            lineCount++;
            replyTime = System.currentTimeMillis();

            // Collection ends on the line limit or as soon as appendPayload has filled the
            // expected payload length.
            if ((lineCount >= responseLines) || replyPending)
            {
                responseComplete = true;
            }

            responseSeen = true;
            wakeWaiters();

            return (true);
        }
        finally
        {
        }
    }

    @Override
    protected boolean matchesConfirm(String text)
    {
        if (text.length() < 12)
        {
        	return (false);
        }
        
        if (!hasType6(text))
        {
            return (false);
        }
        
        // The reference comparison only matches the empty literal set in the field initializer and
        // reset, so the header is captured once per reset.
        if (addressHex == "")
        {
            addressHex = text.substring(0, 8);
        }
        
        // The payload is appended only after the source check passes, so a reply from another
        // source adds nothing.
        if ((ignoreSource
            || text.substring(2, 4).equals(sourceAddress))
            && appendPayload(text.substring(8, text.length())))
        {
        	extendedFormat = true;
        }
        else
        {
        	return (false);
        }

        return (true);
    }

    @Override
    protected boolean matchesReply(String text)
    {
        if (text.length() < 4)
        {
        	return (false);
        }
        
        if (!appendPayload(text))
        {
        	return (false);
        }
        
        return (true);
    }

    /**
     * Appends the supplied payload to the internal payload buffer and (if it
     * completes the expected length) marks the reply as complete.
     * 
     * @param text	Payload to append and inspect.
     * 
     * @return <i>true</i> if the payload was handled correctly, <i>false</i>
     * 		   otherwise.
     */
    protected final boolean appendPayload(String text)
    {
        String payloadPart;
        
        int replySize = readLength(text);

        // The length byte gives the byte count without its high bit; the line may carry one extra
        // byte, e.g. "85" allows 12 or 14 characters.
        if ((text.length() == (replySize << 1) + 2)
        	|| (text.length() == (replySize << 1) + 4))
        {
            // Skips the four-character header and keeps replySize - 1 payload bytes.
            payloadPart = text.substring(4, ((replySize + 1) << 1));
        }
        else
        {
            return (false);
        }

        if (payloadPart.length() > (replyLength << 1))
        {
            return (false);
        }

        // Oversized parts are rejected whole, so the payload never exceeds replyLength bytes.
        if ((payload.length() + payloadPart.length())
        		> (replyLength << 1))
        {
            return (false);
        }

        payload = payload + payloadPart;
        
        if (payload.length() == (replyLength << 1))
        {
        	replyPending = true;
        }
        
        return (true);
    }

    /**
     * Reads the first hex byte in the supplied string, masking it to 7 bits
     * of data to extract 0-127.
     * 
     * @param text	Text to read from.
     * 
     * @return Parsed hex value, or -1 if the value could not be parsed.
     */
    private static int readLength(String text)
    {
        int b;
        
        if ((text == null) || (text.length() < 2))
        {
            return (-1);
        }
        
        try
        {
            b = parseHexByte(text.substring(0, 2));
        }
        catch (NumberFormatException exception)
        {
            return (-1);
        }

        return (b & 0x7F);
    }

    @Override
    public int[] readRange(int start, int length)
    {
        int[] result = new int[length];

        try
        {
            // The loop indexes result from zero and reads each byte from payload offset start + i.
            for (int i = 0; i < length; i++)
            {
                result[i] = parseHexByte(
                		payload.substring((start + i) << 1, (start + i + 1) << 1));
            }
        }
        catch (Exception e)
        {
            return (null);
        }

        return (result);
    }
}
