/*
 * Wraps one command so it can run on another thread: run sends it, stores a thrown
 * CBusCommandException instead of propagating it, marks completion and logs the command's packet.
 * Callers poll isCompleted, and getPackets gathers the reply objects the command collected.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.sys.SysEvent;

import java.util.ArrayList;

public class CommandRunnable implements Runnable {
    protected CBusCommand command;
    private CBusCommandException error = null;
    /**
     * Reset to false when run starts and set true after send returns or throws
     * CBusCommandException; any other exception leaves it false and skips the log.
     */
    public boolean completed = false;

    public CommandRunnable(CBusCommand cmd) {
        this.command = cmd;
    }

    @Override
    public void run() {
        this.completed = false;
        try {
            this.command.send();
        }
        catch (CBusCommandException e) {
            this.error = e;
        }
        this.completed = true;
        SysEvent.logEvent(9, 753, null, "Runnable command completed: " + this.command.getPacket());
    }

    private void execute() {
        this.completed = false;
        try {
            this.command.send();
        }
        catch (CBusCommandException e) {
            this.error = e;
        }
        this.completed = true;
        SysEvent.logEvent(9, 753, null, "Runnable command completed: " + this.command.getPacket());
    }

    private CBusCommand getCommand() {
        return this.command;
    }

    public final boolean isCompleted() {
        return this.completed;
    }

    private CBusCommandException getError() {
        return this.error;
    }

    protected final ArrayList getPackets() {
        SeekerReply[] array = this.command.getLineObjects();
        ArrayList packets = new ArrayList();
        int i = 0;
        // Null slots in the reply array are skipped; an array of a, null, b yields a list of a and
        // b.
        while (i < array.length) {
            if (array[i] != null) {
                packets.add(array[i]);
            }
            ++i;
        }
        return packets;
    }

    private void logCompletion() {
        SysEvent.logEvent(9, 753, null, "Runnable command completed: " + this.command.getPacket());
    }

    private static void logMessage(String message) {
        SysEvent.logEvent(9, 753, null, message);
    }
}
