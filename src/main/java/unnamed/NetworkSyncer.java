/*
 * Declares a network syncer's operations; Network3 adds itself as listener, calls setOutput before
 * a demand sync and pause after its thread ends.
 */
package unnamed;

import com.brinono.cgate.debug.DebugStrings;

/**
 * Generics for network syncing.
 */

public interface NetworkSyncer {
	public void addListener(StatusListener sl);
	public void abort();
	public void setOutput(ResponseWriter reply, boolean identificationMode, int syncOptions);
	public boolean pause();
	public boolean runSystemMmi(Address source, boolean identificationMode);
	public boolean start();
	public boolean isSyncing();
	public boolean runSync();
	public void removeOutput();
	public void clearOutput();
	public void reset();
	public void release();
	public void stop();
	public boolean runBootMmi(ResponseWriter stream);
	/**
	 * Network3 reads the sync state, result and start time from this after each status change.
	 */
	public StartupTracker snapshot();
	public DebugStrings getDebugStrings();
}
