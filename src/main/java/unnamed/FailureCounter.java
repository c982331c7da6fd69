/*
 * Counts failures for one network and judges whether another retry is allowed by comparing the
 * count with a limit read from that network's configuration.
 */
package unnamed;

import com.brinono.cgate.debug.DebugStrings;
import com.brinono.cgate.sys.SysEvent;

public final class FailureCounter
    implements CommandSink
{
    private Network2 network;
    private int      failures;

    public FailureCounter(Network2 network)
    {
        this.network = network;
        failures = 0;
    }

    private void resetCount()
    {
        failures = 0;
    }

    private void increment()
    {
        failures++;
    }

    private static void doNothing()
    {
    }

    @Override
    public final DebugStrings getDebugStrings()
    {
        return(null);
    }

    private boolean isRetryAllowed()
    {
        int limit = 0;

        try
        {
            // The limit is read on every check, so a changed setting applies at once; "3" is the
            // fallback value.
            limit = Integer.parseInt(network.getConfigValue("network.error.units-failed", "3"));
        }
        catch(NumberFormatException exception)
        {
            // An unparseable value leaves limit at 0, which denies a retry for any count.
            SysEvent.logEvent(3, 935, network.eventSource, "Syntax error: bad network.error.units-failed value in C-Gate config");
        }

        if(failures >= limit)
            return(false);

        return(true);
    }
}
