package unnamed;

/**
 * A snapshot of a syncer: when its run started and the status it has.
 */
public class StartupTracker
{
    public long startTime = 0;
    public SyncStatus syncStatus = new SyncStatus();
}
