package unnamed;

import java.math.BigInteger;

/**
 * An unsigned number of a fixed number of whole bytes, kept in unit memory in big-endian or
 * little-endian byte order. Unit programming uses it for parameters of type "long".
 */
final class HexNumber
{
    /** Size of the number in bits: the bit size asked for, rounded up to whole bytes. */
    final int bitLength;

    private final boolean bigEndian;

    private BigInteger value = BigInteger.ZERO;

    /**
     * @param bitSize size of the number in bits
     * @param bigEndian true if the most significant byte is stored first
     */
    HexNumber(int bitSize, boolean bigEndian)
    {
        // Rounds up to whole bytes: 12 bits gives 16, 16 gives 16, 17 gives 24, and 0 gives an
        // empty number.
        this.bitLength = ((bitSize + 7) / 8) * 8;
        this.bigEndian = bigEndian;
    }

    /**
     * Sets the value from text. "0x" or "$" marks hex and "0b" binary, as ConfigTable.parseNumber
     * reads them; other text is read in the default radix. Bits beyond the size are dropped, so
     * negative numbers are kept in two's complement.
     *
     * @param text the number
     * @param defaultRadix radix of text without a prefix
     * @param defaultValue value taken when text is null
     * @throws NumberFormatException if the text is not a number, or is null with no default
     */
    void parse(String text, int defaultRadix, BigInteger defaultValue)
    {
        BigInteger v;
        if (text == null)
        {
            if (defaultValue == null)
            {
                throw new NumberFormatException("no number");
            }
            v = defaultValue;
        }
        else
        {
            // Only a leading minus sign is taken, and the prefix comes after it, so "-0x10" is
            // -16. Prefixes match in any case because the text is lowercased first.
            String t = text.trim().toLowerCase();
            boolean negative = t.startsWith("-");
            if (negative)
            {
                t = t.substring(1);
            }
            int radix = defaultRadix;
            // "0b" is taken as binary even when defaultRadix is 16, so hex text starting with 0b
            // needs "0x" in front.
            if (t.startsWith("0b"))
            {
                radix = 2;
                t = t.substring(2);
            }
            else if (t.startsWith("0x"))
            {
                radix = 16;
                t = t.substring(2);
            }
            else if (t.startsWith("$"))
            {
                radix = 16;
                t = t.substring(1);
            }
            // Throws NumberFormatException when nothing is left after the prefix, as with "0x" or
            // "$".
            v = new BigInteger(t, radix);
            if (negative)
            {
                v = v.negate();
            }
        }
        // mod always yields 0 to 2^bitLength - 1. With 16 bits, -1 becomes 65535 and 65536 becomes
        // 0.
        BigInteger modulus = BigInteger.ONE.shiftLeft(bitLength);
        value = v.mod(modulus);
    }

    /** The value as bitLength / 8 bytes in the number's byte order. */
    byte[] toBytes()
    {
        int n = bitLength / 8;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++)
        {
            // byteValue keeps the low 8 bits of each shift, so byte i holds bits 8i to 8i+7. For
            // 0x1234 in 16 bits, big-endian gives 12 34 and little-endian gives 34 12.
            byte b = value.shiftRight(8 * i).byteValue();
            out[bigEndian ? (n - 1 - i) : i] = b;
        }
        return out;
    }

    /** Sets the value from bytes in the number's byte order. */
    void fromBytes(byte[] bytes)
    {
        BigInteger v = BigInteger.ZERO;
        // The width comes from bytes.length, not bitLength, and the result is not reduced to the
        // number's size.
        int n = bytes.length;
        for (int i = 0; i < n; i++)
        {
            // & 0xff reads each byte as 0 to 255, so a byte of 0xFF adds 255, not -1.
            int b = bytes[bigEndian ? (n - 1 - i) : i] & 0xff;
            v = v.or(BigInteger.valueOf(b).shiftLeft(8 * i));
        }
        value = v;
    }

    /** The value in decimal. */
    public String toString()
    {
        return value.toString();
    }
}
