package unnamed;

/**
 * Run/pause/abort control of a sync: color 0 runs, 2 pauses, 3 aborts.
 */
public class TrafficSignal
{
    /**
     * Starts paused. Only pause() sets a colour here; callers write 0 or 3 to the field directly.
     */
    public int color = 2;

    public TrafficSignal()
    {
        color = 2;
    }

    public final void pause()
    {
        color = 2;
    }

    public final boolean isPaused()
    {
        return color == 2;
    }

    public final boolean isAborted()
    {
        return color == 3;
    }
}
