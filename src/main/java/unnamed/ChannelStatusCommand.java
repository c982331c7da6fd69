/*
 * Builds the same two-byte queued form, with data "79" plus n2 in hex after the address from n,
 * and no response lines.
 */
package unnamed;

final public class ChannelStatusCommand extends QueuedCommand {
    public ChannelStatusCommand(CommandSource commandSource) {
        super(commandSource);
    }

    public final void init(int n, int n2) {
        this.address = this.toHex(n);
        this.data = "79" + this.toHex(n2);
        this.packet = "\\05" + this.address + "00" + this.data;
        this.responseLines = 0;
        this.length = 2;
    }
}
