package unnamed;

import com.brinono.cgate.debug.DebugStrings;
import com.brinono.cgate.sys.CGateCalendar;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Container for syncable networks.
 */
public final class Network3 implements StatusListener, CommandSink {
	public ProjectNetwork
			network = null;
	public Date
		nextSyncDue = new Date();
	public NetworkSyncer
			syncer;
	//
	// previous sync time
	private SyncStatus
	    previousSync = new SyncStatus(), olderSync = new SyncStatus();
	//
	public Network3(ProjectNetwork newNetwork) {
		// Each instance owns one syncer and is its listener, so onStatusChanged runs after that
		// syncer's status changes.
		this.network = newNetwork;
		syncer = new NetworkSync(newNetwork);
		syncer.addListener(this);
	}
	/** This is here mostly to provide the rest of C-Gate a shortcut to
	 * adding/removing its networks from the SyncerQueue.
	 */
	public final boolean requestSync() {
		// First, check if we're due to be synched.
		CGateCalendar d = new CGateCalendar();
		// An overdue time is moved to now and the templar is woken before the queue is touched.
		if(nextSyncDue.getTime() < d.getTimeInMillis()) {
			scheduleSyncAfterMillis(0);
			SyncTemplar.getInstance().notifyChange();
		}
		// A queued network is requeued; otherwise it is registered.
		if(SyncTemplar.getInstance().requeue(this))
			return true;
		else
			return SyncTemplar.getInstance().register(this);
	}
	public final boolean removeFromQueue() {
		return SyncTemplar.getInstance().deregister(this, false);
	}
	public final boolean runSync(ResponseWriter out, boolean identifyOnly, int syncOptions) {
		// The usual for method for running a syncer.
		NetworkThread thr = SyncTemplar.getInstance().getDemandSyncer(this);

		// getDemandSyncer returns null only for a null argument.
		if(thr == null)
			return false;
		// Just for the sake of it, we'll (re)set the syncer options.
		runSyncInternal(out, identifyOnly, syncOptions);
		// Finally, after the syncer is running, we'll start the thread.
		try {
			// The thread may be an already running background or demand thread, so the
			// IllegalThreadStateException is swallowed and the caller waits on it anyway.
			thr.start();
		} catch(IllegalThreadStateException thrST) { }
		// And now, we wait for the thread (patiently) to finish.
		while(thr.isAlive()) {
			// Polls every 100 ms and ignores interrupts, so the caller blocks until the thread
			// ends.
			try {
				Thread.sleep(100);
			} catch(InterruptedException intEX) { }
		}
		// Finally, we can finish dealing with the syncer.
		pauseSyncer();
		//
		// And we're done here.
		if(!(previousSync.result == 1))
			return false;
		// Success means the latest result copied by onStatusChanged was 1.
		return true;
	}
	protected final void stopSync() {
		syncer.abort();
	}
	private void runSyncInternal(ResponseWriter out, boolean identifyOnly, int syncOptions) {
		syncer.setOutput(out, identifyOnly, syncOptions);
	}
	private void pauseSyncer() {
		syncer.pause();
	}
	public final boolean isRunning() {
		return syncer.isSyncing();
	}
	public final boolean canRun(ResponseWriter out) {
		return syncer.runBootMmi(out);
	}
	public final boolean syncWith(Address source, ResponseWriter out, boolean identifyOnly) {
		return syncer.runSystemMmi(source, identifyOnly);
	}
	public final ProjectNetwork getNetwork() { return this.network; }
	public final void restartSyncer() { syncer.reset(); }
	public final void clearSyncer() {
	}

	/** Sets when the next sync is due; a null time makes it due now. */
	public final void setNextSyncDue(Date time) {
		// A non-null time is copied into the existing Date and wakes the templar. A null time
		// replaces the Date with now and does not wake it.
		if(time != null) {
			// Set this from here.
			this.nextSyncDue.setTime(time.getTime());
			SyncTemplar.getInstance().notifyChange();
		} else this.nextSyncDue = new Date();
	}
	/** Schedules the next sync the given number of milliseconds from now. */
	public final void scheduleSyncAfterMillis(int millis) {
		CGateCalendar cal = new CGateCalendar();
		// millis is an int, so the furthest offset is about 24.8 days.
		cal.add(CGateCalendar.MILLISECOND, millis);
		this.nextSyncDue.setTime(cal.getTimeInMillis());
	}
	private void ensureScheduled() {
		// Reschedule right away if the due time has already passed.
		CGateCalendar cal = new CGateCalendar();
		if(this.nextSyncDue.getTime() < cal.getTimeInMillis()) {
			scheduleSyncAfterMillis(0);
			SyncTemplar.getInstance().notifyChange();
		}
	}
	private void computeSyncInterval() {
		// sync-time is in seconds, with at least 600. The default "1800" gives 1,800,000 ms, and
		// "60" gives 600,000 ms. A non-numeric value throws NumberFormatException.
		int backoffPeriod = Math.max(600, Integer.parseInt(network.getConfigValue("sync-time", "1800")))
				, millis  = backoffPeriod * 1000
				;
		// States 1 and 2 wait for the configured time, state 3 waits 5 minutes, and any other
		// state waits 10 minutes.
		switch(previousSync.state) {
			case 1:
			case 2:
				// Wait for the configured sync time (at least 600 seconds).
					this.scheduleSyncAfterMillis(
							previousSync.result == 1 ?
								millis :
								millis
						);
				break;

			case 3:
				// Try again in 5 minutes.
				this.scheduleSyncAfterMillis(5 * 60 * 1000);
				break;

			case 0:
				// If the syncer hasn't been started yet, then schedule in another 10 minutes.
				this.scheduleSyncAfterMillis(10 * 60 * 1000);
				break;

			default:
				// Any other state: try again in 10 minutes.
				this.scheduleSyncAfterMillis(10 * 60 * 1000);
				break;
		}
	}
	public final boolean isDue() {
		// The sync is due only strictly after the due time.
		if((System.currentTimeMillis()) > nextSyncDue.getTime())
			return true;
		return false;
	}
	public final Date getNextSyncDue() {
		return this.nextSyncDue;
	}
	//
	@Override
	public final void onStatusChanged() {
		// The previous record is copied before it is overwritten, so debug output shows two
		// generations.
		olderSync.state = previousSync.state;
		olderSync.result= previousSync.result;
		olderSync.startTime = previousSync.startTime;
		olderSync.endTime   = previousSync.endTime;
		//
		previousSync.state = syncer.snapshot().syncStatus.state;
		previousSync.result = syncer.snapshot().syncStatus.result;
		previousSync.startTime = syncer.snapshot().startTime;
		// endTime is the time of notification, not a value read from the syncer.
		previousSync.endTime = System.currentTimeMillis();
		// Finally, call upon this method to determine the interval/hold down
		// period following the sync.
		computeSyncInterval();
	}
	@Override
	public final DebugStrings getDebugStrings() {
		DebugStrings retval = new DebugStrings();
		CGateCalendar cal = new CGateCalendar();
		SimpleDateFormat dfmt = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
		retval.add("Current Time: " + dfmt.format(cal.getTime()));
		retval.add("Next Sync due: " + dfmt.format(nextSyncDue));
		retval.add("Current Sync: ");
		retval.addAll(syncer.getDebugStrings());
		retval.add("Previous Sync: ");
		retval.addAll(previousSync.debugStrings());
		retval.add("Next Previous Sync: ");
		retval.addAll(olderSync.debugStrings());
		return retval;
	}
	public final void onSyncStep(int networkProgress, int Max) { }
	public final void onSyncDone(int newStatus, int newResult) { }
}
