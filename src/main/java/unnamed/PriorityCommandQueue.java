/*
 * addEntry merges a command into lastEntry when append2 accepts it; otherwise it makes the command
 * the new lastEntry and wakes waiting threads, which happens only in that second case.
 */
package unnamed;

final class PriorityCommandQueue extends CommandQueue {
    private QueuedCommand firstEntry;
    private QueuedCommand lastEntry;

    private synchronized void addEntry(QueuedCommand command) {
        if (lastEntry == null) {
            lastEntry = command;
            this.notifyAll();
            return;
        }
        if (lastEntry.append2(command)) return;
        lastEntry.next = command;
        command.next = null;
        lastEntry = command;
        this.notifyAll();
    }
}
