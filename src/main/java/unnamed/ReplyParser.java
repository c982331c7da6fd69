/*
 * Base for commands that wait for a single reply line and read byte values from it. matchesConfirm
 * takes lines of at least 12 characters with a valid checksum and, unless ignoreSource is set,
 * with characters 2 to 4 equal to sourceAddress. It then passes the text from index 8 to the
 * subclass's matchResponse and marks the reply as extended, while matchesReply passes shorter
 * forms straight to matchResponse. readFirst and readRange decode lines[0], skipping 8 characters
 * when extended.
 */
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
    protected boolean matchesConfirm(String text) {
        if (text.length() < 12) {
            return false;
        }
        if (!hasValidChecksum(text)) {
            return false;
        }
        if (!this.ignoreSource) {
            if (!text.substring(2, 4).equals(this.sourceAddress)) {
                return false;
            }
        }
        boolean plainMatch = this.matchResponse(text.substring(8));
        if (plainMatch != false) {
            this.extendedFormat = true;
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean matchesReply(String text) {
        if (text.length() < 4) return false;
        if (!this.matchResponse(text)) return false;
        return true;
    }

    public final int[] readFirst(int n) {
        int position = 0;
        int[] values = new int[1];
        if (this.lineCount != 1) {
            return null;
        }
        if (0 > this.replyLength - 1) {
            return null;
        }
        String text = this.lines[0];
        if (this.extendedFormat) {
            position += 8;
        }

        try {
            // The first reply byte XOR 128 is the length plus one: 0x84 gives 4, so replyLength
            // must be 3. The value read is byte 2, not byte 1.
            int actualLen = parseHex(text.substring(position, position + 2)) ^ 128;
            if (this.replyLength != actualLen-1) {
                return null;
            }
            values[0] = parseHex(text.substring(position + 4, position + 4 + 2));
            return values;
        } catch (Exception exception) {
            return null;
        }

    }

    /**
     * Reads count values from a single reply; byte 2 is the first channel carried, and the requested
     * range must fit inside the payload length.
     */
    public int[] readRange(int start, int count) {
        int position = 0;
        if (this.lineCount != 1) {
            return null;
        }
        String text = this.lines[0];
        if (this.extendedFormat) {
            position = 8;
        }

        try {
            int first = parseHex(text.substring(position + 2, position + 2 + 2));

            int payloadLength = (parseHex(text.substring(position, position + 2)) ^ 128) - 1;
            // Byte 1 is the first channel carried. With first 5 and payload 4, start 6 and count 2
            // give 6 + 2 - 5 = 3, which fits, and the values come from bytes 3 and 4.
            if (start < first || start + count - first > payloadLength) {
                return null;
            }
            int[] levels = new int[count];
            int channel = 0;
            while (channel < count) {
                levels[channel] = parseHex(text.substring(position + 4 + 2 * (start - first + channel), position + 4 + 2 * (start - first + channel) + 2));
                ++channel;
            }
            return levels;
        } catch (Exception exception) {
            return null;
        }
    }


}
