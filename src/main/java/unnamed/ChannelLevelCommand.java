/*
 * Builds a two-byte queued command: the address from n, and data "01" plus n2 in hex, sent with no
 * response lines.
 */
package unnamed;

final public class ChannelLevelCommand extends QueuedCommand {
    public ChannelLevelCommand(CommandSource commandSource) {
        super(commandSource);
    }

    public final void init(int n, int n2) {
        this.address = this.toHex(n);
        this.data = "01" + this.toHex(n2);
        this.packet = "\\05" + this.address + "00" + this.data;
        this.responseLines = 0;
        this.length = 2;
    }
}
