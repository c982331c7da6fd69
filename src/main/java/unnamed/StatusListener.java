package unnamed;

/**
 * Told when a network syncer's status changes (a sync ended); it then reads the syncer's status.
 */
public interface StatusListener
{
    public void onStatusChanged();
}
