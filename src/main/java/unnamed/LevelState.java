package unnamed;

/**
 * The level of a group: the last level set or reported, and where a ramp is heading over how long.
 */
public class LevelState
{
    /** Current level, 0 to 255. */
    public int value = 0;
    private int target = 0;
    private long rampStart = 0;
    private long rampMillis = 0;

    /** The level now, following a ramp that is under way. */
    public synchronized int get()
    {
        if (rampMillis > 0)
        {
            long elapsed = System.currentTimeMillis() - rampStart;
            if (elapsed >= rampMillis)
            {
                value = target;
                rampMillis = 0;
            }
            else
            {
                // Linear from value to target. For example, ramping from 0 to 200 over 2000 ms
                // gives 50 after 500 ms. value stays at the ramp's start until the ramp ends.
                return value + (int) ((target - value) * elapsed / rampMillis);
            }
        }
        return value;
    }

    /** Sets the level at once. */
    public synchronized void set(int level)
    {
        value = level;
        target = level;
        rampMillis = 0;
    }

    /** Starts a ramp from the present level to level over rampTime seconds (0: at once). */
    public synchronized void update(int level, int rampTime)
    {
        if (rampTime <= 0)
        {
            set(level);
            return;
        }
        // A new ramp starts from where a running ramp has got to, not from that ramp's start.
        value = get();
        target = level;
        rampStart = System.currentTimeMillis();
        // The multiplication is done in long, so large ramp times cannot overflow int.
        rampMillis = rampTime * 1000L;
    }
}
