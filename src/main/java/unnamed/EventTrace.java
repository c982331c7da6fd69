/*
 * Buffers event lines for one output Writer and writes them from a dedicated thread, so callers of
 * log and logIfEnabled only append to a bounded queue. The queue's own monitor links the two
 * sides: enqueue appends and notifies, while run waits, takes the oldest line and writes it with
 * CRLF. The pump ends when stop clears the thread field or a write fails. When the queue fills,
 * one overflow marker is queued and later lines are dropped until space frees.
 */
package unnamed;

import com.brinono.cgate.cmd.CgateSocketIOException;
import com.brinono.cgate.sys.SysEvent;

import java.io.Writer;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class EventTrace
    implements Runnable
{

    /** sequence used to generate event sink ids */
    private static int instanceCount = 1;

    /** the id of this event sink. not guaranteed to be unique */
    private int sinkId = 1;

    public String name = "EventSink";
    private Thread thread = null;

    /**
     * Replaced in the constructor by event-sink.buffer-size, and set again by SalLog.addListener
     * for load-change sinks.
     */
    public int bufferSize = 500;
    private LinkedList queue = new LinkedList();
    /**
     * A value of -1 means no fixed filter, so each logIfEnabled call supplies its own threshold.
     */
    public int filterLevel = -1;

    /**
     * prefix to insert at the beginning of every
     * event string when it is logged using this event sink.
     */
    public String prefix = null;

    private Writer writer = null;

    private String interfaceName = "";
    private String hostName = "[]";
    private int hostPort = 0;

    private EventTrace(final Writer writerIn)
    {
        this(writerIn, null, null);
    }

    public EventTrace(final Writer writerIn, final String nameIn)
    {
        this(writerIn, nameIn, null);
    }

    public EventTrace(final Writer writerIn, final String nameIn, final String interfaceNameIn, final String hostNameIn, final int hostPortIn)
    {
        this(writerIn, nameIn, null);
        this.interfaceName = interfaceNameIn;
        this.hostName      = hostNameIn;
        this.hostPort      = hostPortIn;
    }

    public EventTrace(final Writer writerIn, final String nameIn, final String prefixIn)
    {
        writer = writerIn;
        prefix = prefixIn;

        try
        {
            bufferSize = Integer.parseInt(UnitSlot.getConfigValue("event-sink.buffer-size", "500"));
        }
        catch (NumberFormatException e)
        {
            bufferSize = 500;
        }

        if (nameIn != null)
        {
            name = nameIn;
        }
        sinkId = EventTrace.instanceCount;
        EventTrace.instanceCount++;

        // start the thread to pump events to this sink
        thread = new Thread(this, name);
        // The thread starts last, after writer, prefix, buffer size and name are set.
        thread.start();
    }

    public void run()
    {
        while (true)
        {
            // Only the thread recorded in the thread field keeps pumping; stop sets the field to
            // null, which ends the loop.
            if (thread != Thread.currentThread())
            {
                break;
            }

            String eventData;
            synchronized (queue)
            {
                // Both conditions are rechecked after every wake, which covers spurious wakeups,
                // interrupts and the notifyAll from stop.
                while (thread == Thread.currentThread() && queue.size() == 0)
                {
                    try
                    {
                        queue.wait();
                    }
                    catch (InterruptedException e)
                    {
                        // recheck queue
                    }
                }
                try
                {
                    // After stop the queue may be empty; the exception then yields null and
                    // nothing is written. If a line remains, at most that one is written before
                    // the loop exits.
                    eventData = (String) queue.removeFirst();
                }
                catch (NoSuchElementException e)
                {
                    eventData = null;
                }
            }
            try
            {
                if (eventData != null)
                {
                    writeLine(eventData);
                }
            }
            catch (CgateSocketIOException e)
            {
                break;
            }
        }

        // Only sinks created with a client port report the close, as event 804.
        if (hostPort != 0)
        {
            SysEvent.logEvent(5, 804, null, "Host:" + hostName + " closed " + interfaceName + " interface from port: " + hostPort);
        }
    }

    public final void stop()
    {
        Thread oldThread = thread;
        thread = null;
        if (queue != null)
        {
            synchronized (queue)
            {
                queue.notifyAll();
            }
        }
    }


    public final void logIfEnabled(final int level, final int redefinedEvent, final String eventData)
    {
        int useLevel;
        // Example: with filterLevel -1 and redefinedEvent 5, level 3 is queued and level 7 is
        // dropped; once filterLevel is set to 4, redefinedEvent is ignored.
        if ((useLevel = filterLevel) == -1)
        {
            useLevel = redefinedEvent;
        }
        if (level <= useLevel)
        {
            enqueue(eventData);
        }
    }

    public final void log(final String eventData)
    {
        enqueue(eventData);
    }

    /** if true, we've already reported buffer overflow */
    private boolean overflowReported = false;

    void enqueue(final String eventData)
    {
        synchronized (queue)
        {
            if (queue.size() < bufferSize)
            {
                queue.addLast(eventData);
                overflowReported = false;
                queue.notify();
            }
            else if (queue.size() == bufferSize && !overflowReported)
            {
                // add an event record to let the user know
                // that we ran out of room in the buffer.
                final String overflowMessage = "###!!!Event buffer overflow. Events have been missed. (buffer=" + name + '_' + Integer.toString(sinkId) + " size=" + Integer.toString(bufferSize) + ")!!!###";
                queue.addLast(overflowMessage);
                overflowReported = true;
                queue.notify();
            }
            else
            {
                // already reported; discard the event silently
            }
        }
    }

    protected void writeLine(final String string)
        throws CgateSocketIOException
    {
        if (writer != null)
        {
            String useString = string;
            if (prefix != null)
            {
                useString = prefix + useString;
            }

            try
            {
                // Flushing every line sends each event at once. Any write or flush failure becomes
                // CgateSocketIOException, which ends the pump thread. A null writer discards
                // lines.
                writer.write(useString + "\r\n");
                writer.flush();
            }
            catch (Exception e)
            {
                throw new CgateSocketIOException("EventSink-" + name + ": ERROR ENCOUNTERED WHILE WRITING: " + e.getMessage());
            }
        }
    }

    // getters and setters ///////////////////////////////////////////////////////////////////////

    public final int getFilterLevel()
    {
        return filterLevel;
    }

    public final void setFilterLevel(int filterLevelIn)
    {
        this.filterLevel = filterLevelIn;
    }

    private int getBufferSize()
    {
        return bufferSize;
    }

    public final void setBufferSize(int bufferSizeIn)
    {
        // Checked on each enqueue; lowering it discards nothing already queued.
        this.bufferSize = bufferSizeIn;
    }

    private String getPrefix()
    {
        return prefix;
    }

    public final void setPrefix(final String string)
    {
        this.prefix = string;
    }
}
