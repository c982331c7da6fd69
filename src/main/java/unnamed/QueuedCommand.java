package unnamed;

import java.util.Vector;

/**
 * A command that can be merged with later ones to the same address, up to 12 data bytes in total.
 */
public class QueuedCommand extends CBusCommand {
    public String address;
    public String data;
    public int length = 0;
    private static int maxLength = 12;
    private Vector queued = new Vector();

    public QueuedCommand(CommandSource commandSource) {
        super(commandSource);
        this.setAwaitingConfirm(true);
        // -2 is kept as given; its meaning is set in the base command.
        this.responseLines = -2;
        this.useNetworkFastWrite = true;
    }

    public final void init(int application, int command, String payload) {
        this.address = this.toHex(application);
        this.data = this.toHex(command) + payload;
        // Two hex digits per byte, so "0132" gives length 2.
        this.length = this.data.length() / 2;
        this.packet = "\\05" + this.address + "00" + this.data;
        this.responseLines = 0;
    }

    @Override
    public final boolean append2(CBusCommand cBusCommand) {
        // Merging needs the same group and a sendable QueuedCommand with the same address and a
        // combined length of at most 12.
        if (cBusCommand.network != this.network) return false;
        if (!cBusCommand.isSendable()) return false;
        if (!(cBusCommand instanceof QueuedCommand)) return false;
        if (!((QueuedCommand) cBusCommand).address.equals(this.address)) return false;
        if (((QueuedCommand) cBusCommand).length + this.length > 12) return false;
        this.length += ((QueuedCommand) cBusCommand).length;
        this.packet += ((QueuedCommand) cBusCommand).data;
        this.queued.add(cBusCommand);
        // Sources of merged commands are gathered so each caller can be notified.
        this.frames[this.frameCount] = cBusCommand.getFrame(0);
        ++this.frameCount;
        return true;
    }

    @Override
    protected final boolean matchesConfirm(String string) {
        return false;
    }

    @Override
    protected final boolean matchesReply(String string) {
        return false;
    }

    @Override
    protected final void releaseQueued() {
        // Marks each merged command released once this combined command is done.
        if (this.queued.size() <= 0) return;
        int n = 0;
        while (n < this.queued.size()) {
            ((CBusCommand) this.queued.get(n)).setReleased(true);
            ++n;
        }
    }

    @Override
    public final void notifyQueued() {
        CommandSource commandSource = this.frames[0];
        // Reports "queued" to the first source only while its request waits, the command is not
        // sent yet and an output is present.
        if (!this.firstFrameNeedsReply()) return;
        if (commandSource == null) return;
        if (this.sentTime != 0) return;
        if (commandSource.request == null) return;
        commandSource.request.queueResponse(208, "Queued for sending");
        commandSource.request.sendPending();
    }

    /** Sends even when the target is protected or disabled. */
    public boolean force = false;

    /** The traffic tag the command is sent for. */
    public final void setTarget(Address tag) {
        this.setContext(tag);
    }

    /** The time to wait for the command's confirmation, in ms (negative: the network's). */
    public final void setSource(int timeout) {
        this.setTimeout(timeout);
    }
}
