package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinono.cgate.cbus.app.clock.CBusClockApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The network tells its applications of its state: the clock application, set up as time master
 * (clock.master), runs its master thread while the network is ok, stops it when the network is
 * syncing or in error, and starts it again when the network is ok once more.
 */
public class ApplicationHooksTest
{
    @After
    public void resetConfig() throws Exception
    {
        // Reset after every test, so the second test and other classes start with the master
        // setting off.
        ConfigRegistry.instance.store.setValue("clock.master", "no");
    }

    private static List<Thread> clockThreads(String name)
    {
        List<Thread> found = new ArrayList<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet())
        {
            // Only live threads count; a stopped thread can still be listed while it exits.
            if (t.getName().equals("Clock Application Thread (" + name + ")") && t.isAlive())
            {
                found.add(t);
            }
        }
        return found;
    }

    private static void awaitClockThreads(String name, int count) throws InterruptedException
    {
        // Threads start and stop asynchronously, so the count is polled for up to 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (clockThreads(name).size() != count && System.currentTimeMillis() < end)
        {
            Thread.sleep(10);
        }
        assertEquals(count, clockThreads(name).size());
    }

    @Test
    public void clockMasterThreadFollowsTheNetworkState() throws Exception
    {
        ConfigRegistry.instance.store.setValue("clock.master", "yes");
        Network2 network = new Network2(null, "cni", "127.0.0.1:10001", "254", "");
        network.setLocalUnit(1);   // as the sync leaves it: the interface's unit is known
        CBusClockApplication clock = new CBusClockApplication(network, 223, "clock", "Clock");
        // Registered on the network, so setStatus reaches the clock application.
        network.applications[223] = clock;
        String name = clock.eventSource.getOutputName();
        try
        {
            // State 2 (sync) runs no master thread; state 3 (ok) starts one; state 4 (error) stops
            // it.
            network.setStatus(2, "MMI Sync");
            awaitClockThreads(name, 0);
            network.setStatus(3, "Sync finished");
            awaitClockThreads(name, 1);
            // a later sync that finishes keeps the one thread
            network.setStatus(3, "Sync finished");
            awaitClockThreads(name, 1);
            network.setStatus(4, "Interface connection lost");
            awaitClockThreads(name, 0);
            network.setStatus(2, "MMI Sync");
            network.setStatus(3, "Sync finished");
            awaitClockThreads(name, 1);
        }
        finally
        {
            // Puts the network in error even after a failure, so no clock thread outlives the
            // test.
            network.setStatus(4, "done");
        }
        awaitClockThreads(name, 0);
    }

    @Test
    public void clockThreadNeedsTheMasterSetting() throws Exception
    {
        Network2 network = new Network2(null, "cni", "127.0.0.1:10001", "253", "");
        network.setLocalUnit(1);
        CBusClockApplication clock = new CBusClockApplication(network, 223, "clock", "Clock");
        network.applications[223] = clock;
        network.setStatus(3, "Sync finished");
        // No thread is awaited here, so a short pause gives one time to appear if it were started.
        Thread.sleep(100);
        assertTrue(clockThreads(clock.eventSource.getOutputName()).isEmpty());
    }
}
