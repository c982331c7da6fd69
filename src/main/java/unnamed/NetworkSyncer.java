package unnamed;

import com.brinono.cgate.debug.DebugStrings;

/**
 * Generics for network syncing.
 */

public interface NetworkSyncer {
	/**
	 * Network3 attaches itself here and reads getStatus() each time it is told the status changed.
	 */
	public void attach(StatusListener sl);
	public void cancel();
	public void runSync(ResponseWriter reply, boolean identificationMode, int syncOptions);
	public void pause();
	public boolean acceptRequest(Address source, boolean identificationMode);
	public void resume();
	public boolean isSyncing();
	public boolean isReady();
	public boolean isDone();
	public void reset();
	public void finish();
	public void abort();
	public boolean accepts(ResponseWriter stream);
	public StartupTracker getStatus();
	public DebugStrings describe();
}
