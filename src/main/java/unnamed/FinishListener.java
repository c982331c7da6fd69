package unnamed;

/**
 * Told when a sync thread has finished its run.
 */
public interface FinishListener
{
    /**
     * Called when the sync thread's run has ended; no result is passed.
     */
    public void onFinished();
}
