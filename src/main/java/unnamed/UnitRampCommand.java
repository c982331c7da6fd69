package unnamed;

/**
 * Moves a unit to a new address: "\46 UU 00 A3 PP KK NN" to the unit's present address UU writes
 * the new address NN into parameter PP, keyed with the unlock code KK that the unit gave in answer
 * to a UnitAddressQuery, so that of several units at one address only that one moves. Each unit
 * answers with an acknowledgement (32) or a negative acknowledgement (3B), in full form
 * (86 UU 00 00 ...) from its old or new address, or in short form; both kinds are counted.
 */
public final class UnitRampCommand extends CommandBuilder
{
    /** Acknowledgements received. */
    public int ackCount = 0;
    /** Negative acknowledgements received. */
    public int nakCount = 0;
    /**
     * Kept so that an answer coming from the unit's new address is matched as well as one from its
     * old address.
     */
    private String newAddressHex = "";

    /** Sets up the move of the unit at unit (with unlockCode) to newAddress through parameter param. */
    public final void setReaddress(int unit, int param, int newAddress, int unlockCode)
    {
        // The counters start again at zero, so they count only the answers to this move.
        reset();
        ackCount = 0;
        nakCount = 0;
        targetAddress = unit;
        unitHex = toHex(unit);
        replyUnitHex = unitHex;
        newAddressHex = toHex(newAddress);
        // A3 counts the three bytes that follow: parameter, unlock code and new address.
        command = "\\46" + unitHex + "00A3" + toHex(param) + toHex(unlockCode) + newAddressHex;
        awaitReply = true;
        expectedReplies = 1;
    }

    /** True when a unit refused the move. */
    public final boolean hasNegativeAck()
    {
        // One refusal is enough for this to be true, even if other units acknowledged.
        return nakCount > 0;
    }

    @Override
    protected boolean isUnitReply(String line)
    {
        // countAnswer runs only once the header and the unit (old or new) match, so other lines
        // are never counted. The answer starts at character 8, after 86 UU 00 00.
        if (line.length() >= 10 && isReplyHeader(line)
            && (line.substring(2, 4).equals(replyUnitHex) || line.substring(2, 4).equals(newAddressHex))
            && countAnswer(line.substring(8)))
        {
            longReply = true;
            return true;
        }
        return false;
    }

    @Override
    protected boolean isDirectReply(String line)
    {
        // Short-form answers are counted whichever unit sent them, so with several units more than
        // one answer may be counted.
        return countAnswer(line);
    }

    /** Counts an acknowledgement or negative acknowledgement; false for any other line. */
    private boolean countAnswer(String answer)
    {
        if (answer.startsWith("32"))
        {
            ackCount++;
            return true;
        }
        if (answer.startsWith("3B"))
        {
            nakCount++;
            return true;
        }
        return false;
    }
}
