/*
 * Sets up a status request that accepts one reply line from any source whose text starts with
 * "8220"; the flag decides whether the packet gets a leading "@".
 */
package unnamed;

final public class StatusCommand extends ReplyParser {
    public final void configure(boolean bl) {
        this.ignoreSource = true;

        this.reset();
        this.replyLength = 1;
        this.prefix = "8220";
        if (bl) {
            this.packet = "@1A2001";
        } else {
            this.packet = "1A2001";
        }
        this.expectsResponse = true;
        this.responseLines = 1;
        this.retryOnHash = true;
        this.echo = true;

        this.setAwaitingConfirm(false);

        this.resendAllowed = true;
    }

    @Override
    protected final boolean matchResponse(String string) {
        if (!string.startsWith(this.prefix)) return false;
        return true;
    }
}
