/*
 * Decodes a one-byte audio group address into a group type and up to three bit fields, all inside
 * the constructor; the getters only return what was stored then. The nested enum gives each type
 * an inclusive address range, and decodeFields picks the type whose range holds the address before
 * applying that type's bit layout. Fields a type doesn't use stay at -1.
 */
package com.brinono.cgate.cbus.app.audio;

public class AudioGroupAddress 
{
    private static int unsetValue = -1;

    int address = unsetValue;
    AudioGroupType groupType;
    int topField = unsetValue;
    int midField = unsetValue;
    int lowField = unsetValue;
    
    public class AudioGroupAddressException extends Exception 
    {
        private static final long serialVersionUID = -3870448101437530741L;

        private AudioGroupAddressException() {
        }
    }
    
    public AudioGroupAddress(int address)
    {
        this.address = address;
        decodeFields();
    }
    
    /**
     * The ranges don't overlap, so an address from -1 to 255 matches exactly one type; the switch
     * needs groupType set, so the constructor expects an address in that span.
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
                // Amplifier addresses 0..191 give top 0..2, mid 0..7 and low 0..7; for example, 90
                // (0x5A) gives top 1, mid 3, low 2.
                topField = (address & 0xC0) >> 6;
                midField = (address & 0x38) >> 3;
                lowField = address & 0x07;
                break;
            case HIGHPRIORITY_COMMAND:
                // Only the low two bits are kept, so 194 (0xC2) gives top 2.
                topField = address & 0x03;
                midField = unsetValue;
                lowField = unsetValue;
                break;
            case SPECIAL_COMMAND:
                // Every address from 224 to 254 has both top bits set, so top is always 3 and mid
                // runs 4..7; for example, 230 (0xE6) gives top 3, mid 4, low 6.
                topField = (address & 0xC0) >> 6;
                midField = (address & 0x38) >> 3;
                lowField = address & 0x07;
                break;
            default: // UNKNOWN and UNUSED
                topField = unsetValue;
                midField = unsetValue;
                lowField = unsetValue;
                break;
        }
    }

    public final int getAddress()
    {
        return address;
    }

    public final AudioGroupType getGroupType()
    {
        return groupType;
    }

    public final int getTopField()
    {
        return topField;
    }
    
    public final int getMidField()
    {
        return midField;
    }

    public final int getLowField()
    {
        return lowField;
    }

    public enum AudioGroupType
    {
        UNKNOWN(-1, -1),
        AMPLIFIER_FUNCTION(0, 191),
        HIGHPRIORITY_COMMAND(192, 223),
        SPECIAL_COMMAND(224, 254),
        UNUSED(255, 255);
        
        final int minAddress;
        final int maxAddress;
        
        public static AudioGroupType[] copyValues() 
        {
            return values().clone();
        }

        @SuppressWarnings("unused")
        private static AudioGroupType parseType(final String s) 
        {
            return Enum.valueOf(AudioGroupType.class, s);
        }
        
        private AudioGroupType(int minAddress, int maxAddress) 
        {
            this.minAddress = minAddress;
            this.maxAddress = maxAddress;
       }
        
        @SuppressWarnings("unused")
        private int getMinAddress()
        {
            return this.minAddress;
        }
        
        @SuppressWarnings("unused")
        private int getMaxAddress()
        {
            return this.maxAddress;
        }
    }

}
