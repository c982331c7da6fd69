/*
 * Builds a request to a unit and decodes its single reply line into text, an int or an int array.
 * Each query method runs the same sequence: configure builds the packet from a target value and a
 * per-method code, context and network are set, execute runs, and getLine(0) is decoded. The
 * overridden matchesConfirm and matchesReply test whether a reply line fits this request. A
 * confirm match sets extendedFormat, which moves the decoding offsets used by extractPayload,
 * extractStringField and parseBytes. A CBusCommandException from execute becomes null, or -1 in
 * queryIntValue.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;

public class UnitStatusRequest extends CBusCommand
{
	/**
	 * configure sets these three fields, and the match methods compare them with characters 2-4
	 * and 10-12 of each reply.
	 */
	String unitHex;
	String groupHex;
	String sourceHex;
	
	/**
	 * Each code's value is its own number. The query methods pass one as configure's second
	 * argument, so it ends up in unitHex and at the end of the packet.
	 */
	private static int CODE_0   = 0;
	private static int CODE_1   = 1;
	private static int CODE_2   = 2;
	private static int CODE_3   = 3;
	private static int CODE_4   = 4;
	private static int CODE_5   = 5;
	private static int CODE_6   = 6;
	private static int CODE_7   = 7;
	private static int CODE_8   = 8;
	private static int CODE_9   = 9;
	private static int CODE_10  = 10;
	private static int CODE_11  = 11;
	private static int CODE_12  = 12;
	private static int CODE_13  = 13;
	private static int CODE_14  = 14;
	private static int CODE_15  = 15;
	private static int CODE_16  = 16;
	private static int CODE_17  = 17;
	private static int CODE_18  = 18;
	private static int CODE_19  = 19;
	private static int CODE_20  = 20;
	private static int CODE_21  = 21;
	private static int CODE_22  = 22;
	private static int CODE_23  = 23;
	private static int CODE_32  = 32;
	private static int CODE_35  = 35;
	private static int CODE_36  = 36;
	private static int CODE_37  = 37;
	private static int CODE_64  = 64;
	private static int CODE_80  = 80;
	private static int CODE_81  = 81;
	private static int CODE_82  = 82;
	private static int CODE_83  = 83;
	private static int CODE_254 = 254;

	public UnitStatusRequest()
	{
		super(null);
	}
	
    public final void configure(int appAddress, int unitAddress)
    {
        /* Reset our command */
        reset();

        /* Generate and store necessary information... */
        targetAddress = appAddress;
        // The second argument becomes unitHex and the last field of the packet; the first becomes
        // groupHex and targetAddress. queryValues(a, n, 0x10) sends \46, toHex(0x10), 0021 and
        // toHex(5), in that order.
        unitHex = toHex(unitAddress);
        groupHex = toHex(appAddress);
        // Because sourceHex equals groupHex, matchesConfirm needs a reply to echo the first
        // configure argument at characters 2-4.
        sourceHex = groupHex;

        /* Now build our command */
        packet = "\\46" + groupHex + "0021" + unitHex;
        expectsResponse = true;
        // One reply line is expected, which is why each query decodes only getLine(0).
        responseLines = 1;
    }
	
	public final String queryLabel(
			Address unitAddress, Network2 network, int code)
	{
		/* Prepare command */
		configure(code, 0x01);
		// These are set after configure, so its reset() call runs before these assignments.
		context = unitAddress;
		setNetwork(network);
		
		/** Let's execute the command */
        try
        {
            execute();
        }
        catch (CBusCommandException e)
        {
            // A failed exchange returns null, the same result as a reply that extractPayload
            // cannot decode.
            return null;
        }
        
        // extract
		return extractPayload(getLine(0));
	}
	
	public final String queryAlternateLabel(
			Address unitAddress, Network2 network, int code)
	{
		/* Prepare command */
		configure(code, CODE_2);
		context = unitAddress;
		setNetwork(network);
		
		/** Let's execute the command */
        try
        {
            execute();
        }
        catch (CBusCommandException e)
        {
            return null;
        }
        
        // extract
        return extractPayload(getLine(0));
	}

	public final int[] queryValues(
			Address unitAddress, Network2 network, int code)
	{
		// Delegates to queryArray with CODE_5; the other queryValues methods differ only in the
		// code they pass.
		return queryArray(unitAddress, network, code, CODE_5);
	}

	public final int[] queryValues06(
			Address unitAddress, Network2 network, int code)
	{
		return queryArray(unitAddress, network, code, CODE_6);
	}

	public final String queryText07(
			Address unitAddress, Network2 network, int code)
	{
		/* Prepare command */
		configure(code, CODE_7);
		context = unitAddress;
		setNetwork(network);
		
		/** Let's execute the command */
        try
        {
            execute();
        }
        catch (CBusCommandException e)
        {
            return null;
        }
        
        // extract
		return extractPayload(getLine(0));
	}

	public final int[] queryValues08(
			Address unitAddress, Network2 network, int code)
	{
		return queryArray(unitAddress, network, code, CODE_8);
	}

	public final int[] queryValues15(
			Address unitAddress, Network2 network, int code)
	{
		return queryArray(unitAddress, network, code, CODE_15);
	}

	public final int[] queryValues16(
			Address unitAddress, Network2 network, int code)
	{
		return queryArray(unitAddress, network, code, CODE_16);
	}
	
	private int[] queryValues17(
			Address unitAddress, Network2 network, int code)
	{
		return queryArray(unitAddress, network, code, CODE_17);
	}
	
	private String queryText18(
			Address unitAddress, Network2 network, int code)
	{
		/* Prepare command */
		configure(code, CODE_18);
		context = unitAddress;
		setNetwork(network);
		
		/** Let's execute the command */
        try
        {
            execute();
        }
        catch (CBusCommandException e)
        {
            return null;
        }
        
        // extract
		return extractPayload(getLine(0));
	}
	
	private String queryText19(
			Address unitAddress, Network2 network, int code)
	{
		/* Prepare command */
		configure(code, CODE_19);
		context = unitAddress;
		setNetwork(network);
		
		/** Let's execute the command */
        try
        {
            execute();
        }
        catch (CBusCommandException e)
        {
            return null;
        }
        
        // extract
		return extractPayload(getLine(0));
	}
	
	private String queryText20(
			Address unitAddress, Network2 network, int code)
	{
		/* Prepare command */
		configure(code, CODE_20);
		context = unitAddress;
		setNetwork(network);
		
		/** Let's execute the command */
        try
        {
            execute();
        }
        catch (CBusCommandException e)
        {
            return null;
        }
        
        // extract
		return extractPayload(getLine(0));
	}

	public final int queryIntValue(
			Address unitAddress, Network2 network, int code)
	{
		/* Prepare command */
		configure(code, CODE_21);
		context = unitAddress;
		setNetwork(network);
		
		/** Let's execute the command */
        try
        {
            execute();
        }
        catch (CBusCommandException e)
        {
            return -1;
        }
        
        // extract
		String data = extractStringField(6);

		// extractStringField returns null for a missing reply, a wrong header or a short reply.
		if (data == null)
		{
			return -1;
		}

		int length = data.length();
		
		// The field must end in "L".
		if (!data.endsWith("L"))
		{
			return -1;
		}

        try
        {
            // Drops the last two characters before parsing. A one-character field makes substring
            // throw, which is caught here and returns -1.
            return Integer.parseInt(data.substring(0, length - 2));
        }
        catch (Exception e)
        {
            return -1;
        }
	}

	public final int[] queryValues22(
			Address unitAddress, Network2 network, int code)
	{
		return queryArray(unitAddress, network, code, CODE_22);
	}

	public final int[] queryTrimmedValues22(
			Address unitAddress, Network2 network, int code)
	{
		/* Prepare command */
		configure(code, CODE_22);
		context = unitAddress;
		setNetwork(network);
		
		/** Let's execute the command */
        try
        {
            execute();
        }
        catch (CBusCommandException e)
        {
            return null;
        }

		// parseArrayFromString passes reduce as true, so a reply announcing eight values yields
		// only the first seven.
		return parseArrayFromString(getLine(0), true);
	}

	public final int[] queryValues23(
			Address unitAddress, Network2 network, int code)
	{
		return queryArray(unitAddress, network, code, CODE_23);
	}

	public final int[] queryValues24(
			Address unitAddress, Network2 network, int code)
	{
		// Passes the literal 24; no CODE_24 field is declared.
		return queryArray(unitAddress, network, code, 24);
	}
	
	private int[] queryValues32(
			Address unitAddress, Network2 network, int code)
	{
		return queryArray(unitAddress, network, code, CODE_32);
	}

	public final int[] queryValues64(
			Address unitAddress, Network2 network, int code)
	{
		return queryArray(unitAddress, network, code, CODE_64);
	}

	/**
	 * Decodes a 3-byte field. queryString81 reads 6 bytes and queryString82 and 83 read 4; apart
	 * from that the four methods are the same.
	 */
	public final String queryString80(
			Address unitAddress, Network2 network, int code)
	{
		/* Prepare command */
		configure(code, CODE_80);
		context = unitAddress;
		setNetwork(network);
		
		/** Let's execute the command */
        try
        {
            execute();
        }
        catch (CBusCommandException e)
        {
            return null;
        }
        
        // extract
        return extractStringField(3);		
	}

	public final String queryString81(
			Address unitAddress, Network2 network, int code)
	{
		/* Prepare command */
		configure(code, CODE_81);
		context = unitAddress;
		setNetwork(network);
		
		/** Let's execute the command */
        try
        {
            execute();
        }
        catch (CBusCommandException e)
        {
            return null;
        }
        
        // extract
        return extractStringField(6);
	}

	public final String queryString82(
			Address unitAddress, Network2 network, int code)
	{
		/* Prepare command */
		configure(code, CODE_82);
		context = unitAddress;
		setNetwork(network);
		
		/** Let's execute the command */
        try
        {
            execute();
        }
        catch (CBusCommandException e)
        {
            return null;
        }
        
        // extract
        return extractStringField(4);
	}

	public final String queryString83(
			Address unitAddress, Network2 network, int code)
	{
		/* Prepare command */
		configure(code, CODE_83);
		context = unitAddress;
		setNetwork(network);
		
		/** Let's execute the command */
        try
        {
            execute();
        }
        catch (CBusCommandException e)
        {
            return null;
        }
        
        // extract
        return extractStringField(4);
	}

	public final int[] queryValues254(
			Address unitAddress, Network2 network, int code)
	{
		return queryArray(unitAddress, network, code, CODE_254);
	}

	/**
	 * groupAddress goes to configure's first argument (groupHex, sourceHex) and code goes to its
	 * second (unitHex).
	 */
	public final int[] queryArray(
			Address unitAddress, Network2 network, int groupAddress, int code)
	{
		/* Prepare command */
		configure(groupAddress, code);
		context = unitAddress;
		setNetwork(network);
		
		/** Let's execute the command */
        try
        {
            execute();
        }
        catch (CBusCommandException e)
        {
            return null;
        }
        
		// parseBytes calls Integer.parseInt without catching, so non-hex digits in the reply throw
		// NumberFormatException out of this method.
		return parseIntArray(getLine(0));
	}

    /**
     * The reply must hold at least 22 hex characters (28 when extended), and 16 of them, eight bytes, are decoded
     * from the offset.
     */
    private String extractPayload(String content)
    {
        // If command failed, we can't continue
        if (content == null)
        {
            return null;
        }

        // If the content is too short, we can't continue
        if (content.length() < (extendedFormat ? 28 : 22))
        {
            return null;
        }

        int offset;
        String decoded;
        
        // The extended form begins with the 12 header characters that matchesConfirm checked. The
        // standard form has only 4. A 28-character extended reply decodes characters 12-27; a
        // standard reply decodes characters 4-19.
        if (extendedFormat)
        {
        	offset = 12;
        }
        else
        {
            // If the first character is not 8, it's not our reply
            if (!content.startsWith("8")) {
               return null;
            }
            
            offset = 4;
        }

        /// Decode string data received from unit
        String encoded = content.substring(offset, offset + 16);

        if ((decoded = hexToString(encoded, 8)) != null)
        {
            return decoded.trim();
        }

        return null;
    }

    private String extractStringField(int fieldLength)
    {
        int offset;

        /* Acquire current reply and perform sanity checks */
        String content = getLine(0);
        
        if (content == null)
        {
            return null;
        }
        
        // The offset of 12 is used only in extended format and only when the reply holds the whole
        // field. Otherwise the reply must start with header byte fieldLength + 129, for example
        // 135 (0x87) for a 6-byte field.
        if (!extendedFormat
            || (content.length() < fieldLength * 2 + 14))
        {
            // With isValidLength, 0x87 means (135 - 128) * 2 + 2 = 16 characters, which is offset
            // 4 plus the 12 hex digits of a 6-byte field.
            String header = toHex(fieldLength + 128 + 1);
            
            if (!content.startsWith(header))
            {
                return null;
            }
            
            offset = 4;
        }
        else
        {
        	offset = 12;
        }

        // This guards the substring below, because a matching header alone does not prove the
        // field is present.
        if (content.length() < offset + (fieldLength * 2))
        {
            return null;
        }

        /// Decode string data received from unit
        String encoded = content.substring(
        		offset, offset + (fieldLength << 1));
        String decoded;

        if ((decoded = hexToString(encoded, fieldLength)) != null)
        {
            return decoded.trim();
        }

        return null;
    }

    public final int[] parseIntArray(String data)
    {
    	return parseBytes(extendedFormat, data, false);
    }

    private int[] parseArrayFromString(String data, boolean removeEight)
    {
        return parseBytes(extendedFormat, data, true);
    }
    
    /**
     * After the offset (8 when extended) comes a count byte holding 0x81 plus the number of
     * values, then one skipped byte, then the values. The standard data "8400112233" gives 0x84 -
     * 0x81 = 3 values: 0x11, 0x22 and 0x33.
     */
    public static int[] parseBytes(
    		boolean extendedFormat, String data, boolean reduce)
    {
        int offset = 0;
                
        if (data == null)
        {
            return null;
        }
        
        int length = data.length();
        
        if (length < 8)
        {
            return null;
        }
        
    	if (extendedFormat)
    	{
        	offset = 8;
        }
        
        // Eight characters must follow the offset before the count is read, even when one value
        // would need only six.
        if (length < offset + 8)
        {
            return null;
        }

        // How many values?
        int numValues = Integer.parseInt(data.substring(offset, offset + 2), 16) - 0x81;
        
        // A count byte of 0x81 or lower means no values, so the method returns null.
        if (numValues <= 0)
        {
            return null;
        }

        if (reduce && (numValues == 8))
        {
        	numValues--;
        }
        
        if (length < offset + 4 + (numValues << 1))
        {
            return null;
        }

        int[] result = new int[numValues];
        
        int position = offset + 4;
        
        for (int i = 0; i < numValues; i++)
        {
            result[i] = Integer.parseInt(
            		data.substring(position, position + 2), 16);
            position += 2;
        }
        
        return result;
    }
    
    /**
     * Checks run in this order: length, type, source at characters 2-4, extended length, '8' or
     * '9' at character 8, and the code at characters 10-12. Passing all of them sets
     * extendedFormat, which moves later decoding to offset 12 for text and 8 for arrays.
     */
    @Override
    protected boolean matchesConfirm(String reply)
    {
        if (reply.length() < 4)
        {
        	// too short to be any sort of proper reply
        	return false;
        }
        
        if (!hasType6(reply))
        {
        	// header was malformed
        	return false;
        }

        if (!reply.substring(2, 4).equals(sourceHex))
        {
        	// source address is wrong
        	return false;
        }

    	if (reply.length() < 12)
    	{
        	// too short to be a reply to an extended command
    		return false;
    	}
    	
        if ((reply.charAt(8) != '8') && (reply.charAt(8) != '9'))
        {
        	return false;
        }
       
        if (!reply.substring(10, 12).equals(unitHex))
        {
        	// unit address is wrong
        	return false;
        }
        
        // set the mode used so we know how to interpret subsequent replies
        extendedFormat = true;
        
        return true;
    }

    @Override
    protected boolean matchesReply(String reply)
    {
        if (reply.length() < 4) return false;

		// This branch returns true only if characters 2-4 equal both sourceHex and unitHex.
		if (hasType6(reply) && reply.substring(2, 4).equals(sourceHex))
	    {
	        if (!isValidLength(reply))
	        {
	            return false;
	        }

	        if (!reply.substring(2, 4).equals(unitHex))
	        {
	        	return false;
	        }
	        
	        return true;
	    }

        if (reply.length() >= 12)
        {
            if ((reply.charAt(8) == '8') || (reply.charAt(8) == '9'))
            {
                if (reply.substring(10, 12).equals(unitHex))
                {
                	// current reply refers to unit, unit did not ack
                	return false;
                }
            }
        }

        // Remaining lines need a valid length and unitHex at characters 2-4. Lines carrying '8' or
        // '9' at character 8 and unitHex at characters 10-12 were already refused above.
        if (!isValidLength(reply))
        {
            return false;
        }

        if (!reply.substring(2, 4).equals(unitHex))
        {
        	// acknowledging the wrong command
        	return false;
        }
        
        return true;
    }

    protected boolean isValidLength(String reply)
    {
        if ((reply.charAt(0) != '8') && (reply.charAt(0) != '9'))
        {
            return false;
        }

        // The first byte encodes the length: 0x86 gives (134 - 128) * 2 + 2 = 14, so lines of 14
        // or 16 characters pass.
        int length = (parseHexByte(reply.substring(0, 2)) - 128) * 2 + 2;
        int current = reply.length();

        if ((current == length + 2) || (current == length))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Reads size bytes from the start of data; a string that is too short or a non-hex pair makes
     * the whole result null.
     */
    static int[] parseHexBytes(String data, int size)
    {
        int[] result = new int[size];

        try
        {
            for (int i = 0; i < size; i++)
            {
                result[i] = Integer.parseInt(
                		data.substring(i << 1, (i << 1) + 2), 16);
            }

            return result;
        }
        catch (Exception e) { return null; }
    }

    /** The part type of a unit (identify attribute 1), or null. */
    public final String readDeviceType(Address tag, Network2 net, int unit)
    {
        return queryLabel(tag, net, unit);
    }

    /** The firmware version of a unit (identify attribute 2), or null. */
    public final String readVersion(Address tag, Network2 net, int unit)
    {
        return queryAlternateLabel(tag, net, unit);
    }

    /** Sets up an identify request for attribute of unit. */
    public final void setQuery(int unit, int attribute)
    {
        // Only builds the packet; unlike the query methods, it sets neither context nor network.
        configure(unit, attribute);
    }

    /** The values of a reply line (see parseIntArray). */
    public final int[] toValues(String reply)
    {
        return parseIntArray(reply);
    }

    /** The supply voltage text of a unit (identify attribute 7), e.g. "27V.5", or null. */
    public final String queryText(Address unitAddress, Network2 network, int code)
    {
        return queryText07(unitAddress, network, code);
    }
}
