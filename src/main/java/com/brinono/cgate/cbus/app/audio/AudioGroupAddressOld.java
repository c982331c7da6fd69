/*
 * A second decoder for one-byte group addresses, whose constructor and getters are private, so it
 * can be built and read only from within the class. It differs from AudioGroupAddress in two ways:
 * range 192..223 is named MATRIX_COMMAND and split into two fields, and SPECIAL_COMMAND addresses
 * get no fields at all.
 */
package com.brinono.cgate.cbus.app.audio;

public class AudioGroupAddressOld 
{
    private static int unsetValue = -1;

    private int address = unsetValue;
    private AudioGroupType groupType;
    private int topField = unsetValue;
    private int midField = unsetValue;
    private int lowField = unsetValue;
    
    public class AudioGroupAddressException extends Exception 
    {
        private static final long serialVersionUID = -3870448101437530741L;

        private AudioGroupAddressException() {
        }
    }
    
    private AudioGroupAddressOld(int address)
    {
        this.address = address;
        decodeFields();
    }
    
    /**
     * The ranges are contiguous from -1 to 255 and don't overlap, so any address in that span
     * selects exactly one type.
     */
    private void decodeFields()
    {
        // Get group type
        for (AudioGroupType type : AudioGroupType.copyValues())
        {
            if (address >= type.minAddress && address <= type.maxAddress)
            {
                groupType = type;
            }
        }
    
        // Determine field values from group type
        switch (groupType)
        {
            case AMPLIFIER_FUNCTION:
                // This uses the same amplifier layout as AudioGroupAddress, with two top bits,
                // three middle and three low; for example, 90 gives 1, 3, 2.
                topField = (address & 0xC0) >> 6;
                midField = (address & 0x38) >> 3;
                lowField = address & 0x07;
                break;
            case MATRIX_COMMAND:
                // Bit 5 is always 0 in 192..223, so bits 4-3 give top 0..3 and bits 2-0 give mid
                // 0..7; for example, 205 (0xCD) gives top 1, mid 5.
                topField = (address & 0x18) >> 3;
                midField = address & 0x07;
                lowField = unsetValue;
                break;
            default: // UNKNOWN, SPECIAL_COMMAND & UNUSED
                topField = unsetValue;
                midField = unsetValue;
                lowField = unsetValue;
                break;
        }
    }

    private AudioGroupType getGroupType()
    {
        return groupType;
    }

    private int getTopField()
    {
        return topField;
    }
    
    private int getMidField()
    {
        return midField;
    }

    private int getLowField()
    {
        return lowField;
    }

    public enum AudioGroupType
    {
        UNKNOWN(-1, -1),
        AMPLIFIER_FUNCTION(0, 191),
        MATRIX_COMMAND(192, 223),
        SPECIAL_COMMAND(224, 254),
        UNUSED(255, 255);
        
        final int minAddress;
        final int maxAddress;
        
        public static AudioGroupType[] copyValues() 
        {
            // Callers get a separate array, so changing it can't alter the enum's own order.
            return values().clone();
        }

        private static AudioGroupType parseType(final String s) 
        {
            return Enum.valueOf(AudioGroupType.class, s);
        }
        
        private AudioGroupType(int minAddress, int maxAddress) 
        {
            this.minAddress = minAddress;
            this.maxAddress = maxAddress;
       }
        
        private int getMinAddress()
        {
            return this.minAddress;
        }
        
        private int getMaxAddress()
        {
            return this.maxAddress;
        }
    }

}
