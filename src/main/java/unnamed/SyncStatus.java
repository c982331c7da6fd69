package unnamed;

import com.brinono.cgate.debug.DebugStrings;

import java.text.SimpleDateFormat;

/**
 * The outcome of a sync: state (0 not started, 1 running, 2 finished, 3 stopped) and result
 * (1 success, other values say why it ended), with its start and end times.
 */
public class SyncStatus
{
    public int state = 0;
    public int result = 0;
    public long startTime = 0;
    public long endTime = 0;

    public DebugStrings debugStrings()
    {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
        DebugStrings strings = new DebugStrings();
        strings.add("  State: " + state + " Result: " + result);
        strings.add("  Started: " + (startTime > 0 ? format.format(Long.valueOf(startTime)) : "NA")
                    + " Ended: " + (endTime > 0 ? format.format(Long.valueOf(endTime)) : "NA"));
        return strings;
    }
}
