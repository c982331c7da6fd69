/*
 * Trims one command line, splits it on whitespace, and recognises lines that start with // or # as
 * comments.
 */
package unnamed;

import java.util.StringTokenizer;

final class CommandTokenizer {
    String text;
    public StringTokenizer tokenizer;
    private int position;

    public CommandTokenizer(String line) {
        super();
        this.text = line.trim();
        this.tokenizer = new StringTokenizer(this.text);
    }

    /**
     * Returns the next whitespace-separated token, or null once the line is used up.
     */
    final String getAddressArray() {
        String token = null;
        if (this.tokenizer.hasMoreTokens()) {
            token = this.tokenizer.nextToken();
        }

        return token;
    }

    final boolean isComment() {
        return this.text.startsWith("//") || this.text.startsWith("#");
    }
}
