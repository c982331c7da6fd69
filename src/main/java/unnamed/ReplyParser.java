package unnamed;

public abstract class ReplyParser extends AbstractCommandTask {
    String prefix;
    String sourceAddress;
    boolean ignoreSource = false;
    int replyLength = 0;

    public ReplyParser() {
        super(null);

    }

    @Override
    protected boolean matchesConfirm(String string) {
        // Shorter than 12 characters cannot hold the header and checksum, so it is rejected before
        // any substring call.
        if (string.length() < 12) {
            return false;
        }
        if (!hasValidChecksum(string)) {
            return false;
        }
        if (!this.ignoreSource) {
            // Characters 2-3 hold the source address, checked unless ignoreSource is set.
            boolean bl = string.substring(2, 4).equals(this.sourceAddress);
            if (!bl) {
                return false;
            }
        }
        // The first 8 characters are header; matched marks that readFirst and readRange must skip
        // them.
        boolean plainMatch = this.matchResponse(string.substring(8));
        if (plainMatch != false) {
            this.extendedFormat = true;
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean matchesReply(String string) {
        if (string.length() < 4) return false;
        if (!this.matchResponse(string)) return false;
        return true;
    }

    /**
     * Needs exactly one reply; the length byte with its top bit cleared must equal replyLength +
     * 1, e.g. "82" gives 2 for a one-value reply.
     */
    public final int[] readFirst(int n) {
        int n2 = 0;
        int[] nArray = new int[1];
        if (this.lineCount != 1) {
            return null;
        }
        if (0 > this.replyLength - 1) {
            return null;
        }
        String string = this.lines[0];
        if (this.extendedFormat) {
            n2 += 8;
        }

        try {
            int actualLen = parseHex(string.substring(n2, n2 + 2)) ^ 128;
            if (this.replyLength != actualLen-1) {
                return null;
            }
            nArray[0] = parseHex(string.substring(n2 + 4, n2 + 4 + 2));
            return nArray;
        } catch (Exception length) {
            return null;
        }

    }

    /**
     * Reads n2 values from a single reply; byte 2 is the first channel carried, and the requested
     * range must fit inside the payload length.
     */
    public int[] readRange(int n, int n2) {
        int n3 = 0;
        if (this.lineCount != 1) {
            return null;
        }
        String string = this.lines[0];
        if (this.extendedFormat) {
            n3 = 8;
        }

        try {
            int n4 = parseHex(string.substring(n3 + 2, n3 + 2 + 2));

            int payloadLength = (parseHex(string.substring(n3, n3 + 2)) ^ 128) - 1;
            if (n < n4 || n + n2 - n4 > payloadLength) {
                return null;
            }
            int[] levels = new int[n2];
            int channel = 0;
            while (channel < n2) {
                levels[channel] = parseHex(string.substring(n3 + 4 + 2 * (n - n4 + channel), n3 + 4 + 2 * (n - n4 + channel) + 2));
                ++channel;
            }
            return levels;
        } catch (Exception exception) {
            return null;
        }
    }


}
