package unnamed;

/**
 *         replaceSegment replaces one path segment with a different one,
 *         preserving the rest of the path.
 *
 */
public final class PathSegmentReplacer2 {


    /**
     * Replaces a path segment with another.
     * @param s the segment to look for
     * @param d the replacement segment
     * @param p the path
     * @return the path with the segment replaced
     */
    public static String replaceSegment(String s, String d, String p) {
        String result = p;

        // Return the supplied path if null or LE 1 characters.
        if (p == null || p.length() < 2) {
            // At most one segment is replaced, matched case-sensitively, at the first segment or
            // two further; after a leading "p" (any case), at the second or third.
            return p;
        }

        //Split the path at each slash.
        String[] x = p.split("/");

        //Skip past any leading empty paths.
        int start = 0;

        while(start < x.length && "".equals(x[start])) start++;

        // Error condition, if there is no segment after the start position
        //we have nothing to replace!
        if ((start +1) >= x.length) return p; // error condition...

        // P is a special case
        if (x[start].equalsIgnoreCase("p")) {
            // Example: s "x", d "d", path "/p/x/y" gives "/p/d/y".
            if (x[start + 1].equals(s)) {
                // P is first...
                x[start + 1] = d;
            } else if ((start + 2 < x.length) && x[start + 2].equals(s)) {
                // ...followed by something else
                x[start + 2] = d;
            }
        } else {
            // We are not starting with a p, so look to see if our segment
            // is at the start position.
            if (x[start].equals(s)) {
                // If so, then replace it and proceed.
                x[start] = d;
            } else if ((start + 2 < x.length) && x[start + 2].equals(s)) {
                // ...if not, it might be two segments further on
                x[start + 2] = d;
            }
        }

        // Reconstruct the path segment by segment.
        result = x[0];
        // Empty elements from leading or doubled slashes are kept, but split drops trailing ones,
        // so a trailing slash is lost.
        for(int i = 1; i < x.length; i++) {
            result += "/" + x[i];
        }

        //Return the rebuilt path.
        return result;
    }
}
