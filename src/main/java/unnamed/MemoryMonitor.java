/*
 * A thread that logs heartbeat event 700 for the address "cgate" every interval. When
 * memory-report is yes, it also logs event 793 with heap figures from the Java runtime.
 */
package unnamed;

import com.brinono.cgate.sys.SysEvent;

public final class MemoryMonitor
    extends Thread
{
    /** wait between loop repetitions. */
    private int intervalMillis = 0;
    private ComponentRegistry address = new ComponentRegistry();
    /** true to also report memory usage after each heartbeat. */
    private boolean enabled = false;
    /**
     * java runtime object.
     * used to access memory information.
     */
    private Runtime runtime;

    public MemoryMonitor(final int sleepSeconds)
    {
        address.setName("cgate");
        // Seconds become milliseconds, so 30 gives a 30000 ms sleep between heartbeats.
        this.intervalMillis = sleepSeconds * 1000;
        enabled = UnitSlot.getConfigValue("memory-report", "no").equalsIgnoreCase("yes");
        runtime = Runtime.getRuntime();
    }

    public final void run()
    {
        while (true)
        {
            SysEvent.logEvent(5, 700, address, "");

            if (enabled)
            {
                reportMemory();
            }

            try
            {
                // An interrupt only cuts the current sleep short; the loop carries on.
                sleep(intervalMillis);
            }
            catch (InterruptedException e)
            {
                // never mind
            }
        }
    }

    private void reportMemory()
    {
        long freeMemory = runtime.freeMemory();
        long totalMemory = runtime.totalMemory();
        // For example, a total of 64000000 with 16000000 free gives in_use=48000000.
        long inusedMemory = totalMemory - freeMemory;
        SysEvent.logEvent(5, 793, address, "in_use=" + Long.toString(inusedMemory) + " free=" + Long.toString(freeMemory) + " tot_vm=" + Long.toString(totalMemory));
    }
}
