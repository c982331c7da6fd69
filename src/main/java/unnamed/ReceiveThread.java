/*
 * Runs a dedicated thread that reads the network's input stream one character at a time, splits it
 * into frames and confirmation pairs, and routes them. Frames are first offered to the receive
 * queue, where waiting commands claim their replies, and otherwise go to the network;
 * confirmations update the matching queued command and finish it when no reply lines are expected.
 * An IOException ends the loop after reporting the error and shutting the network down, while stop
 * clears the thread field, closes the stream and interrupts the thread. resendTimedOut retries or
 * abandons commands the queue hands out as due.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.sys.SysEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

final class ReceiveThread implements Runnable
{
    private Network2 network;
    InputStream input;
    Thread thread;
    private Address receiverAddress;
    CommandQueue queue;
    /**
     * Milliseconds to sleep when the stream has nothing to read.
     */
    private int pollDelay = 10;
    private boolean traceEnabled = false;
    private PrintWriter traceWriter;
    /**
     * Set only by an IOException in readFrame; run treats it as fatal.
     */
    private Exception readError;

    /** Create and start a new receive thread with the given network
     and stream from which to read. */
    public ReceiveThread(Network2 network, InputStream stream)
    {
        this.network = network;
        this.input = stream;
        this.queue = new CommandQueue();
        SysEvent.logEvent(9, 790, network.eventSource, "rx thread init");
        // Optional raw traffic tracing
        this.traceEnabled = this.network.traceComms;
        if (this.traceEnabled)
            this.traceWriter = this.network.commDebugWriter;
        this.thread = new Thread(this, "CBusReceiver");
        // Priority 10 - 3 = 7, above the normal priority of 5.
        this.thread.setPriority(Thread.MAX_PRIORITY - 3);
        this.thread.start();
    }

    private Address ensureReceiver()
    {
        // The receiver Address is created on the first '+' and reused afterwards.
        if (this.receiverAddress == null)
            this.receiverAddress = new Address("Network " + network.name + " Receiver");
        return this.receiverAddress;
    }

    /** Get the receive queue. */
    public final CommandQueue getQueue()
    {
        return this.queue;
    }

    /** Execute the thread main loop. */
    public final void run()
        {
            Thread current = Thread.currentThread();

            // stop sets thread to null, which ends this loop at its next check.
            while (this.thread == current)
            {
                try
                {
                    String frame;
                    // Read the frame from the stream.
                    if ((frame = this.readFrame(this.input)) != null)
                    {
                        this.handleFrame(frame);
                    }
                    else if (this.readError != null)
                    {
                        if (current == this.thread)
                        {
                            SysEvent.logEvent(4, 826, network.eventSource, "cbus receive exception: " + this.readError);
                            network.reportError(826);
                            network.shutdown();
                        }
                        return;
                    }
                    else
                    {
                        // Nothing read; wait briefly before polling again.
                        Thread.sleep((long)this.pollDelay);
                    }
                }
                catch (InterruptedException e)
                {
                    // An interrupt caused by stop finds thread already null and lets the loop
                    // exit; any other interrupt is treated as a receive failure.
                    if (current == this.thread)
                    {
                        SysEvent.logEvent(4, 826, network.eventSource, "cbus receive exception: " + e);
                        network.reportError(826);
                        network.shutdown();
                        return;
                    }
                }
            }
        }

    /** Pass a command through the receive queue and, when active, the transmitter. */
    public final void trackCommand(CBusCommand command)
    {
        // The command leaves the receive queue and, when a transmitter exists with sending
        // enabled, is queued for sending.
        queue.remove(command);
        if (network != null && network.transmitter != null)
        {
            if (network.transmitter.isTxEnabled())
                network.transmitter.queueForSend(command);
        }
    }

    /** Handle a new, raw packet. */
    private void handleFrame(String frame)
    {
        // When dispatchResponse returns false no queued command took the frame, so the network
        // receives it.
        SeekerReply message = new SeekerReply(frame, this.network, null);
        if (!this.queue.dispatchResponse(message))
            this.network.accept(message);
    }

    /** Read a complete frame from the stream. */
    private String readFrame(InputStream stream)
    {
        // State for one frame: the pending first '=' of a pair, the '+' toggle, and a confirmation
        // whose first character has arrived.
        boolean sawEquals = false;
        boolean receiverAttached = false;
        boolean haveConfirm = false;
        StringBuffer buffer = new StringBuffer();
        char[] confirm = new char[2];

        while (true)
        {
            char ch;

            
            try
            {
                int read = stream.read();

                // End of stream does not end the read here; the reader sleeps and tries again.
                if (read == -1)
                {
                    Thread.sleep((long)this.pollDelay);
                }
                else
                {
                    ch = (char)read;

                    // Tracing echoes every raw character, including line ends and control
                    // characters.
                    if (this.traceEnabled && this.traceWriter != null)
                    {
                        this.traceWriter.print(ch);
                        this.traceWriter.flush();
                    }

                    endOfFrame:
                    if (ch != '\n' && ch != '\r')
                    {
                        // Control characters are handed to the network and do not enter the frame.
                        if (Character.isISOControl(ch))
                        {
                            this.network.handleControlChar(ch);
                        }
                        else if (ch == '+')
                        {
                            // Each '+' flips the flag, so the first, third and later odd-numbered
                            // '+' in one read attach the receiver address.
                            if (!receiverAttached)
                            {
                                this.network.attachReceiver(this.ensureReceiver());
                                receiverAttached = true;
                            }
                            else
                            {
                                receiverAttached = false;
                            }
                        }
                        else if (ch == '=')
                        {
                            // Two '=' characters in one read, not necessarily adjacent, set the
                            // network's hold flag until 6000 ms from now.
                            if (sawEquals)
                            {
                                this.network.holdFlag = true;
                                this.network.holdUntil = System.currentTimeMillis() + 1000L*6;
                                sawEquals = false;
                            }
                            else
                            {
                                sawEquals = true;
                            }
                        }
                        else if (ch >= 'g' && ch <= 'z')
                        {
                            // a confirmation code, completed by the next status character
                            confirm[0] = ch;
                            haveConfirm = true;
                        }
                        else if (ch >= '#' && (ch <= '\'' || ch == '.'))
                        {
                            if (haveConfirm)
                            {
                                confirm[1] = ch;
                                if (this.traceEnabled && this.traceWriter != null)
                                {
                                    this.traceWriter.print(ch);
                                    this.traceWriter.print("<cfm>");
                                    this.traceWriter.flush();
                                }

                                this.handleConfirm(confirm);
                                // Leaving the labelled block returns the buffered frame, or null
                                // if empty, so a completed confirmation ends the current read.
                                break endOfFrame;
                            }
                        }
                        else
                        {
                            // Any other character after a lone confirmation letter completes it
                            // with '.', and text gathered before the letter is dispatched as its
                            // own frame before this character starts a new one.
                            if (haveConfirm)
                            {
                                confirm[1] = '.';
                                this.handleConfirm(confirm);
                                haveConfirm = false;
                                if (buffer.length() > 0)
                                {
                                    this.handleFrame(buffer.toString());
                                    buffer = new StringBuffer();
                                }
                            }

                            buffer.append(ch);
                        }

                        // Frames are cut at 1024 characters, so a longer line arrives as several
                        // frames.
                        if (buffer.length() < 1024)
                        {
                            continue;
                        }
                    }

                    if (buffer.length() == 0)
                    {
                        return null;
                    }

                    return buffer.toString();
                }
            }
            catch (IOException e)
            {
                // The error is kept for run, which reports it and shuts the network down.
                this.readError = e;
                return null;
            }
            catch (Exception e)
            {
                // Other exceptions, including an interrupt during the sleep above, yield null with
                // no error recorded, so run polls again.
                return null;
            }
        }
    }

    /** Handle a packet confirmation. */
    private void handleConfirm(char[] confirm)
    {
        // The network sees the confirmation first, only when its confirmEnabled flag is set.
        if (this.network.confirmEnabled)
            this.network.handleConfirm(confirm);
        SysEvent.logEvent(SysEvent.LEVEL_LOW, 765, this.network.eventSource, "got packet confirm: " + new String(confirm));
        CBusCommand command;
        // The queued command matching the confirmation is looked up; a rejected confirmation is
        // only logged.
        if ((command = this.queue.findByPacket(confirm)) != null &&
            !command.packetConfirm(confirm))
        {
            SysEvent.logEvent(SysEvent.LEVEL_LOW, 765, this.network.eventSource,
                       "Unexpected failure for packet confirm: " + new String(confirm));
        }
        // A confirmed command that expects no reply lines is done.
        if (command != null && command.isConfirmed() && !command.isExpectingResponse())
        {
            this.network.commandFinished(command);
        }
    }

    /** Resend, or give up on, the commands that timed out. */
    final void resendTimedOut(long time)
    {
        if (this.queue != null)
        {
            CBusCommand command;
            for (command = this.queue.nextToSend();
                 command != null; command = this.queue.nextToSend())
            {
                // Each due command is reset, and a confirmation pairing its packet code with '#'
                // is fed to the network before the retry decision.
                command.reset();
                char[] confirm = new char[2];
                confirm[0] = command.getPacketCode();
                confirm[1] = '#';
                command.network.handleConfirm(confirm);
                // tryConfirmRetry chooses between retransmitting once and giving up; a send
                // exception is logged and the resend notice follows either way.
                if (command.tryConfirmRetry())
                {
                    try
                    {
                        command.transmit(1);
                    }
                    catch (CBusCommandException e)
                    {
                        SysEvent.logEvent(2, 827, command.network.eventSource, "C-Bus Send Error: " + e);
                    }

                    SysEvent.logEvent(2, 827, command.network.eventSource, "C-Bus Send Error: Command timed out, resending");
                }
                else
                {
                    SysEvent.logEvent(2, 835, command.network.eventSource, "C-Bus Send Error: Command timed out, failed");
                }
            }
        }
    }

    /** Stop the receiver thread. */
    final void stop()
    {
        // The field is cleared before closing and interrupting, so a read failure or interrupt
        // caused by this stop is not reported as a receive error.
        Thread running = this.thread;
        this.thread = null;

        try
        {
            this.input.close();
        }
        catch (IOException e)
        {
            ;
        }

        running.interrupt();
    }
}
