package unnamed;

/**
 * Block conversions of the standard Base64 alphabet (RFC 2045) used by Base64InputStream and
 * Base64OutputStream: three bytes to four characters and back, '=' padding.
 */
final class Base64
{
    private static final byte EQUALS_SIGN = (byte)'=';

    /**
     * These negative values keep every non-alphabet entry apart from the values 0 to 63.
     */
    private static final byte WHITE_SPACE_ENC = -5; // Space, tab, CR and LF
    private static final byte EQUALS_SIGN_ENC = -1; // The padding character
    private static final byte BAD_ENC = -9;         // Anything else

    private static final byte[] ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    /**
     * Value of each 7-bit character: 0 to 63 for an alphabet character, -1 for '=', -5 for white
     * space and -9 for anything else.
     */
    static final byte[] DECODABET = new byte[128];

    static
    {
        // The table is filled with BAD_ENC first, so any character not set below is rejected. '='
        // and the white space characters are not in the alphabet, so the later assignments do not
        // overwrite alphabet values.
        java.util.Arrays.fill(DECODABET, BAD_ENC);
        for (int i = 0; i < ALPHABET.length; i++)
        {
            DECODABET[ALPHABET[i]] = (byte)i;
        }
        DECODABET[' '] = WHITE_SPACE_ENC;
        DECODABET['\t'] = WHITE_SPACE_ENC;
        DECODABET['\r'] = WHITE_SPACE_ENC;
        DECODABET['\n'] = WHITE_SPACE_ENC;
        DECODABET[EQUALS_SIGN] = EQUALS_SIGN_ENC;
    }

    private Base64()
    {
    }

    /**
     * Encodes numSigBytes (1 to 3) bytes of source from srcOffset as four characters at
     * destOffset of destination, padding with '=' when fewer than three bytes are given.
     */
    static byte[] encode3to4(byte[] source, int srcOffset, int numSigBytes, byte[] destination, int destOffset)
    {
        // The bytes are masked with 0xFF so negative bytes do not sign-extend into the higher
        // bits.
        int inBuff = (numSigBytes > 0 ? ((source[srcOffset] & 0xFF) << 16) : 0)
                   | (numSigBytes > 1 ? ((source[srcOffset + 1] & 0xFF) << 8) : 0)
                   | (numSigBytes > 2 ? (source[srcOffset + 2] & 0xFF) : 0);

        // For example, "Man" (0x4D616E) gives the indices 19, 22, 5 and 46, which is "TWFu". The
        // single byte "M" gives "TQ==".
        destination[destOffset] = ALPHABET[(inBuff >>> 18) & 0x3F];
        destination[destOffset + 1] = ALPHABET[(inBuff >>> 12) & 0x3F];
        destination[destOffset + 2] = numSigBytes > 1 ? ALPHABET[(inBuff >>> 6) & 0x3F] : EQUALS_SIGN;
        destination[destOffset + 3] = numSigBytes > 2 ? ALPHABET[inBuff & 0x3F] : EQUALS_SIGN;
        return destination;
    }

    /**
     * Encodes the first numSigBytes bytes of threeBytes into b4 and returns b4.
     */
    static byte[] encodeBlock(byte[] b4, byte[] threeBytes, int numSigBytes)
    {
        return encode3to4(threeBytes, 0, numSigBytes, b4, 0);
    }

    /**
     * Decodes four characters of source from srcOffset into destination at destOffset and
     * returns the number of bytes written: 3, or 2 or 1 when the block ends in padding.
     */
    static int decode4to3(byte[] source, int srcOffset, byte[] destination, int destOffset)
    {
        // Padding is checked at position 2 first. "TQ==" gives the one byte 0x4D. A block with
        // only its last character padded gives two bytes.
        if (source[srcOffset + 2] == EQUALS_SIGN)
        {
            // The & 0x7F keeps any byte inside the 128-entry table. & 0xFF leaves the values 0 to
            // 63 unchanged.
            int outBuff = ((DECODABET[source[srcOffset] & 0x7F] & 0xFF) << 18)
                        | ((DECODABET[source[srcOffset + 1] & 0x7F] & 0xFF) << 12);
            destination[destOffset] = (byte)(outBuff >>> 16);
            return 1;
        }
        else if (source[srcOffset + 3] == EQUALS_SIGN)
        {
            int outBuff = ((DECODABET[source[srcOffset] & 0x7F] & 0xFF) << 18)
                        | ((DECODABET[source[srcOffset + 1] & 0x7F] & 0xFF) << 12)
                        | ((DECODABET[source[srcOffset + 2] & 0x7F] & 0xFF) << 6);
            destination[destOffset] = (byte)(outBuff >>> 16);
            destination[destOffset + 1] = (byte)(outBuff >>> 8);
            return 2;
        }
        else
        {
            int outBuff = ((DECODABET[source[srcOffset] & 0x7F] & 0xFF) << 18)
                        | ((DECODABET[source[srcOffset + 1] & 0x7F] & 0xFF) << 12)
                        | ((DECODABET[source[srcOffset + 2] & 0x7F] & 0xFF) << 6)
                        | (DECODABET[source[srcOffset + 3] & 0x7F] & 0xFF);
            destination[destOffset] = (byte)(outBuff >>> 16);
            destination[destOffset + 1] = (byte)(outBuff >>> 8);
            destination[destOffset + 2] = (byte)outBuff;
            return 3;
        }
    }
}
