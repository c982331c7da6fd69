/*
 * Runs a background thread, started by the constructor, that wakes every sweepTimeout
 * milliseconds. Each time, the timeout handler resends timed-out commands and the transmitter
 * checks whether it is stuck. stop ends the loop by clearing the thread field and interrupting the
 * thread.
 */
package unnamed;

import com.brinono.cgate.sys.SysEvent;

final class SweeperThread
implements Runnable {
    Thread thread;
    private Network2 network;
    private CBusTransmitter transmitter;
    private ReceiveThread timeoutHandler;
    private long sweepTimeout = 2000L;

    SweeperThread(Network2 network, CBusTransmitter transmitter, ReceiveThread timeoutHandler) {
        this.transmitter = transmitter;
        this.timeoutHandler = timeoutHandler;
        try {
            // The sweep-timeout setting defaults to 2000; a non-numeric value such as abc falls
            // back to 2000 ms.
            this.sweepTimeout = Long.parseLong(network.getSetting("sweep-timeout", "2000"));
        }
        catch (NumberFormatException e) {
            this.sweepTimeout = 2000L;
        }
        this.thread = new Thread(this, "CBusCommandQueueSweeper");
        this.thread.start();
    }

    @Override
    public final void run() {
        // The loop runs only while this is the thread stored in the field, so when stop clears the
        // field the loop ends at the next check.
        while (Thread.currentThread() == this.thread) {
            try {
                Thread.sleep(this.sweepTimeout);
                long l = this.sweepTimeout;
                SweeperThread t = this;
                if (t.timeoutHandler != null) {
                    t.timeoutHandler.resendTimedOut(l);
                }
                if (t.transmitter != null) {
                    // Restart the transmitter once it has been held off too long
                    t.transmitter.checkStuck();
                }
            }
            catch (InterruptedException e) {
                // An interrupt only returns to the loop test, which exits if stop cleared the
                // field.
                continue;
            }
        }
    }

    public final void stop() {
        Thread temp = this.thread;
        this.thread = null;
        temp.interrupt();
    }

    private void sweep(long tick) {
        SweeperThread t = this;
        if (t.timeoutHandler != null) {
            t.timeoutHandler.resendTimedOut(tick);
        }
        if (t.transmitter != null) {
            // Restart the transmitter once it has been held off too long
            t.transmitter.checkStuck();
        }
    }
}
