/*
 * Reads a unit's name and two parameter values with one blocking query for attribute 2.
 * extractStringField sends the command and then picks offsets by the form of the reply. Bare
 * replies start the data at 4, while routed ones recognised by isUnitReply shift every offset by
 * 8.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;

public final class UnitInfoQuery extends CommandBuilder {

    String unit_name;
    int unit_params_list[];

    public UnitInfoQuery() {
        unit_name = null;
        unit_params_list = null;
    }

    public final boolean extractStringField(int addr) {
        reset();
        targetAddress = addr;
        attributeHex = toHex(2);
        unitHex = toHex(addr);
        replyUnitHex = unitHex;
        command = "\\46" + unitHex + "0021" + attributeHex + "1A2102";
        this.awaitReply = true;
        expectedReplies = 1;
        try {
            execute();
        } catch(CBusCommandException exc) {
            return false;
        }
        if(!hasResponse()) {
            return false;
        }
        String reply = null;
        if((reply = getReply(0)) == null)
            return false;
        // The 16 hex characters from the data offset decode to an 8-character name, and the two
        // parameters are the 4 hex characters at 24 or 32.
        int resp_data_offset = 4;
        int unit_name_offset = 24;
        int min_length = 20;
        if(longReply) {
            resp_data_offset = 12;
            unit_name_offset = 32;
            min_length = 28;
        }
        if(reply.length() < min_length)
            return false;
        String space;
        unit_name = decodeText(space = reply.substring(resp_data_offset, resp_data_offset + 16), 8);
        // A reply of 36 characters or more reads the parameters at unit_name_offset in either
        // form. Shorter replies get them only when bare and at least 28 long; otherwise the
        // previous list stays.
        if(reply.length() >= 36) {
            unit_params_list = parseHexBytes(reply.substring(unit_name_offset, unit_name_offset + 4), 2);
        } else
        if(!longReply && reply.length() >= 28) {
            unit_params_list = parseHexBytes(reply.substring(unit_name_offset, unit_name_offset + 4), 2);
        }
        return true;
    }

    public final int[] getUnitParams() {
        return unit_params_list;
    }

    /**
     * unit_name is null until extractStringField succeeds, so call that first.
     */
    public final String getUnitName() {
        String trim;
        return  (trim = unit_name).trim();
    }

    @Override
    protected final boolean isUnitReply(String buffer)
    {
        if(buffer.length() >= 4 && isReplyHeader(buffer) && buffer.substring(2, 4).equals(replyUnitHex) && buffer.length() >= 28 && buffer.charAt(8) == '8' && buffer.charAt(9) == '9' && buffer.substring(10, 12).equals(attributeHex))
        {
            return longReply = true;
        } else
        {
            return false;
        }
    }

    @Override
    protected final boolean isDirectReply(String buffer)
    {
        // A header-form buffer from this unit is never taken as direct, which leaves it to
        // isUnitReply. Any other buffer counts when it starts with 89 followed by the attribute.
        if(buffer.length() >= 4)
            if(isReplyHeader(buffer) && buffer.substring(2, 4).equals(replyUnitHex))
                return false;
            else
                return buffer.charAt(0) == '8' && buffer.charAt(1) == '9' && buffer.substring(2, 4).equals(attributeHex);
        else
            return false;
    }
}
