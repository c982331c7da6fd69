/*
 * Asks the unit at a source address for a value tied to a destination number, and extracts one
 * code from the single expected reply. That reply may arrive with a routed header or bare.
 */
package unnamed;

public final class UnitAddressQuery extends CommandBuilder {
    private String addr_str;
    private String source_str;
    private String unit_reply_prefix;

    public UnitAddressQuery() {
        super(null);
    }

    public final void setQuery(int sourceAddress, int destAddress) {
        reset();
        targetAddress = sourceAddress;
        addr_str = toHex(destAddress);
        source_str = toHex(sourceAddress);
        unit_reply_prefix = "82" + addr_str;
        command = "\\46" + source_str + "0011" + addr_str;
        this.awaitReply = true;
        expectedReplies = 1;
    }

    @Override
    protected final boolean isUnitReply(String msg) {
        // In the routed form the source is at characters 2 to 3 and 82 plus the destination at 8
        // to 11. Setting longReply tells getUnlockCode to read characters 12 to 13.
        if(msg.length() >= 14 && isReplyHeader(msg) && msg.substring(2, 4).equals(source_str) && msg.substring(8, 12).equals(unit_reply_prefix)) {
            longReply = true;
            return true;
        }
        return false;
    }

    @Override
    protected final boolean isDirectReply(String msg)
    {
        if(msg.length() >= 6 && msg.startsWith(unit_reply_prefix))
            return true;
        else
            return false;
    }

   

    public final int getUnlockCode() {
        String reply;
        if((reply = getReply(0)) == null)
            return -1;
        if(longReply && reply.length() >= 14)
        {
            int code = parseHex(reply.substring(12, 14));
            return code;
        }
        // A bare reply keeps the code at characters 4 to 5; -1 means no usable reply.
        if(reply.length() >= 6 && reply.startsWith("82"))
        {
            int code = parseHex(reply.substring(4, 6));
            return code;
        } else
        {
            return -1;
        }
    }

    
}
