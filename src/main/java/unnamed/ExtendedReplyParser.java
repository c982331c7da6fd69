/*
 * Builds a request naming a unit, an n2 value and a byte count n3, then accepts replies that start
 * with the computed prefix or with "3B".
 */
package unnamed;

public class ExtendedReplyParser extends ReplyParser {
    private String prefixCode;
    private String suffixCode;
    int expectedLength;

    public void setupReply(int n, int n2, int n3) {
        this.reset();
        this.targetAddress = n;
        this.replyLength = n3;
        this.sourceAddress = this.toHex(n);
        this.prefix = this.toHex(128 + this.replyLength + 1) + this.toHex(n2);
        // + binds tighter than <<, so replyLength 3 gives (2 + 3) << 1 = 10, and replies of 10 or
        // 12 characters pass.
        this.expectedLength = 2 + this.replyLength << 1;
        this.packet = "\\46" + this.sourceAddress + "001A" + this.toHex(n2) + this.toHex(this.replyLength);
        this.expectsResponse = true;
        this.responseLines = 1;
    }

    @Override
    public final boolean matchResponse(String string) {
        if (string.startsWith(this.prefix) && (string.length() == this.expectedLength + 2 || string.length() == this.expectedLength)) {
            return true;
        }
        // A "3B" line is accepted but marks the command busy.
        if (!string.startsWith("3B")) return false;
        this.busy = true;
        return true;
    }

}
