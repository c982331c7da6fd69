package unnamed;

public final class NumberParser {

    /**
     * Parses a number from a string given arbitrary radix (only used if there
     * is no radix-style prefix) and
     * returns z if the string is null.
     *
     * @param s
     *            [String] number to parse in string form
     * @param r
     *            [int] Desired radix
     * @param z
     *            [int] value to return if s is null
     */

    public static int parseNumber(String s, int r, int z) {
        int i = r;
        int j = 0;
        int result = z;

        // Only null returns z; empty or malformed text, spaces included, throws
        // NumberFormatException.
        if (s == null) {
            return result;
        }

        // Convert all to lowercase.
        String t = s.toLowerCase();

        // Deal with the different styles of binary, hex etc...
        // ...spaces around str will throw a spanner in turn!!!

        if (t.startsWith("0b")) {
            // A prefix overrides r: "0b101" is 5, "0x1F" and "$1f" are 31; unprefixed "17" with r
            // 8 is 15.
            i = 2;
            j = 2;
        } else if (t.startsWith("0x")) {
            i = 16;
            j = 2;
        } else if (t.startsWith("$")) {
            i = 16;
            j = 1;
        }

        // Now lets parse it...
        result = Integer.parseInt(t.substring(j, t.length()), i);

        return result;
    }

    /**
     * Removes any trailing slashes.
     */
    private static String trimTrailingSlashes(String str) {
        String result = null;
        if (str != null) {
            result = new String(str);
            // Removes every trailing slash: "a//" gives "a", "/" gives "".
            while(result.endsWith("/")) {
                result = result.substring(0, result.length() - "/".length());
            }
        }
        return result;
    }
}
