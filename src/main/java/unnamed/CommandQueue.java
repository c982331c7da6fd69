/*
 * Holds pending bus commands as a singly linked FIFO threaded through each command's next field,
 * with head and tail ends and a resumePoint where nextToSend picks up its next scan. Producers
 * call enqueue, which may merge fast-write commands, while a consumer blocks in dequeue until one
 * arrives. Replies are routed by dispatchResponse, commands are looked up by packet code, name or
 * context, and nextToSend hands out timed-out unconfirmed commands while pruning finished ones.
 */
package unnamed;

import com.brinono.cgate.debug.DebugStrings;
import com.brinono.cgate.sys.SysEvent;

import java.util.Vector;

public class CommandQueue implements CommandSink {
    private CBusCommand head;
    private CBusCommand tail;
    /**
     * Where nextToSend begins scanning; dequeue and remove advance it past any node they unlink,
     * so it never points outside the list.
     */
    private CBusCommand resumePoint;

    public final synchronized void enqueue(CBusCommand cmd, boolean deduplicate) {
        // A fast-write command may be merged into one already queued instead of being appended
        if (deduplicate && cmd.isFastWrite()) {
            // The first queued fast-write command whose append2 accepts cmd absorbs it, and cmd is
            // then notified without being linked.
            CBusCommand e = head;
            while (e != null) {
                if (e.isFastWrite() && e.append2(cmd)) {
                    cmd.notifyQueued();
                    return;
                }
                e = e.next;
            }
            // No queued command absorbed cmd, so it is notified here and appended below; commands
            // enqueued without deduplication, or that are not fast-write, reach the append without
            // this notification.
            cmd.notifyQueued();
        }
        if (tail == null) {
            head = cmd;
        } else {
            tail.next = cmd;
        }
        cmd.next = null;
        tail = cmd;
        this.notifyAll();
    }

    public final synchronized CBusCommand dequeue() {
        while (head == null) {
            // wait releases the monitor so enqueue can run; an interrupt makes dequeue return null
            // instead of a command.
            try {
                this.wait();
            } catch (InterruptedException e) {
                return null;
            }
        }
        CBusCommand result = head;
        head = head.next;
        if (resumePoint == result) {
            resumePoint = head;
        }
        if (head == null) {
            tail = null;
        }
        return result;
    }

    /**
     * Unlinks cmd if present and does nothing otherwise; the head and middle cases are handled
     * separately, and tail moves back when the removed node was last.
     */
    public final synchronized void remove(CBusCommand cmd) {
        if (head == null) {
            return;
        }
        if (head == cmd) {
            head = cmd.next;
            if (resumePoint == cmd) {
                resumePoint = cmd.next;
            }
            cmd.next = null;
            if (tail == cmd) {
                tail = null;
            }
            return;
        }
        CBusCommand prev = head;
        CBusCommand e = head.next;
        while (e != null) {
            if (e == cmd) {
                prev.next = e.next;
                if (resumePoint == cmd) {
                    resumePoint = cmd.next;
                }
                if (e.next == null) {
                    tail = prev;
                }
                cmd.next = null;
                return;
            }
            prev = e;
            e = e.next;
        }
    }

    /**
     * Keeps dequeuing until dequeue returns null, which happens only when the waiting thread is
     * interrupted.
     */
    private synchronized void drain() {
        CBusCommand cmd;
        do {
            cmd = this.dequeue();
        } while (cmd != null);
    }

    /**
     * Runs two passes: a full match anywhere in the queue wins over a short-form match, even one
     * at an earlier command, and within a pass the first accepting command from head wins. Returns
     * false when no command accepts.
     */
    public final synchronized boolean dispatchResponse(SeekerReply response) {
        CBusCommand e = head;
        while (e != null) {
            if (e.acceptLine(response, true)) {
                SysEvent.logEvent(SysEvent.LEVEL_SYS, 734, e.network.eventSource, "response: " + response.original + " accepted by command: " + e.toDebugString());
                return true;
            }
            e = e.next;
        }
        e = head;
        while (e != null) {
            if (e.acceptLine(response, false)) {
                SysEvent.logEvent(SysEvent.LEVEL_SYS, 734, e.network.eventSource, "response: " + response.original + " accepted as short form by command: " + e.toDebugString());
                return true;
            }
            e = e.next;
        }
        return false;
    }

    private synchronized boolean matchesPacket(char[] packet) {
        CBusCommand e = head;
        while (e != null) {
            if (e.isPacketCodeMatch(packet)) {
                return true;
            }
            e = e.next;
        }
        return false;
    }

    final synchronized CBusCommand findByPacket(char[] packet) {
        CBusCommand e = head;
        while (e != null) {
            if (e.isPacketCodeMatch(packet)) {
                return e;
            }
            e = e.next;
        }
        return null;
    }

    final synchronized CBusCommand findByName(String name) {
        CBusCommand e = head;
        while (e != null) {
            if (e.matchesPacket(name) && !e.hasResponse() && !e.getHasError()) {
                return e;
            }
            e = e.next;
        }
        return null;
    }

    final String describe() {
        // Produces the current time followed by one bracketed record per command, numbered from 1
        // in queue order.
        String result = "now=" + Long.toString(System.currentTimeMillis()) + " ";
        CBusCommand e = head;
        int index = 1;
        while (e != null) {
            result += "[" + Integer.toString(index) + ":cmd->" + e.getPacket() + ":pktcode->" + e.packetCode + ":waitcfm->" + (e.isAwaitingConfirm() ? "yes" : "no") + ":gotcfm->" + (e.isConfirmed() ? "yes" : "no") + ":fastwrite->" + (e.isFastWrite() ? "yes" : "no") + ":waitresp->" + (e.isExpectingResponse() ? "yes" : "no") + ":gotresp->" + (e.hasResponse() ? "yes" : "no") + ":resplinecount->" + Integer.toString(e.lineCount) + ":reqtime->" + Long.toString(e.requestTime) + ":senttime->" + Long.toString(e.sentTime) + ":resptime->" + Long.toString(e.replyTime) + "]";
            e = e.next;
            ++index;
        }
        return result;
    }

    /**
     * Handles two kinds of node. A command that timed out while still awaiting an unconfirmed
     * confirm is removed and returned. A command past its long timeout that expected and received
     * a response is dropped without stopping the scan. Reaching the end clears resumePoint, so the
     * next call starts from head.
     */
    final synchronized CBusCommand nextToSend() {
        // Scanning continues after the command handed out last time
        CBusCommand scan = head;
        if (resumePoint != null) {
            scan = resumePoint;
        }
        while (scan != null) {
            if (scan.isTimedOut() && scan.isAwaitingConfirm() && !scan.isConfirmed()) {
                CBusCommand selected = scan;
                CBusCommand next = scan.next;
                this.remove(selected);
                // Set after remove so the next call resumes at the successor of the returned
                // command, overriding whatever remove did to resumePoint.
                resumePoint = next;
                return selected;
            }
            if (scan.isLongTimedOut() && scan.isExpectingResponse() && scan.hasResponse()) {
                CBusCommand next = scan.next;
                this.remove(scan);
                scan = next;
                continue;
            }
            scan = scan.next;
        }
        resumePoint = null;
        return null;
    }

    public final synchronized Vector findByContext(Address label) {
        Vector matches = new Vector();
        CBusCommand e = head;
        while (e != null) {
            // label must be non-null, since equals is called on it; the result is a new Vector,
            // empty when nothing matches.
            if (label.equals(e.context)) {
                matches.add(e);
            }
            e = e.next;
        }
        return matches;
    }

    @Override
    public final DebugStrings getDebugStrings() {
        DebugStrings strings = new DebugStrings();
        strings.add("Queue:");
        CBusCommand e = head;
        int index = 0;
        while (e != null) {
            String text = "  [" + index + "] " + e.getPacket();
            strings.add(text);
            e = e.next;
            ++index;
        }
        return strings;
    }

    /**
     * The number of requests in the queue.
     */
    public final synchronized int size() {
        int count = 0;
        CBusCommand e = head;
        while (e != null) {
            ++count;
            e = e.next;
        }
        return count;
    }
}
