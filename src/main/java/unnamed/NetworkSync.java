package unnamed;

import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.cbus.sync.NetworkSyncFinishedEvent;
import com.brinono.cgate.debug.DebugStrings;
import com.brinono.cgate.project.Project;
import com.brinono.cgate.project.ProjectTagUpdateException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.tag.TagUpdateException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * Network synchronizer for a single C-Bus network.
 * Runs the synchronization as a sequence of stages and also
 * handles querying application groups.
 */
public final class NetworkSync implements NetworkSyncer, CommandSink {
	/** Idle sync stage. */
	private static final int STAGE_IDLE     = 0;
	/** No stage. */
	private static final int STAGE_NONE     = 0;
	/** Initialization stage. */
	private static final int STAGE_INIT     = 1;
	/** Unit MMI stage. */
	private static final int STAGE_MMI      = 2;
	/** Unit type and version stage. */
	private static final int STAGE_TVS      = 3;
	/** PCI initialization stage. */
	private static final int STAGE_PCI      = 4;
	/** Bridge initialization stage. */
	private static final int STAGE_BRIDGE   = 5;
	/** Unit synchronization stage. */
	private static final int STAGE_UNITS    = 6;
	/** Application group sync stage. */
	private static final int STAGE_APP      = 7;
	/** End of application group sync stage. */
	private static final int STAGE_APP_END  = 7;

	/** Sync stage names. */
	private static final String[] STAGE_NAMES = {
		"idle",
		"init",
		"mmi",
		"tvs",
		"pci",
		"bridge",
		"units",
		"app",
	};

	/** Sync pointer value: run complete. */
	private static final int POINTER_FINISHED  = -99;
	/** Sync pointer value: run failed. */
	private static final int POINTER_FAILED    = -98;
	/** Sync pointer value: initializing the sync. */
	private static final int POINTER_INIT      = -6;
	/** Sync pointer value: running or finished application group MMI. */
	private static final int POINTER_APPMMI    = -4;
	/** Sync pointer value: running or finished unit MMI. */
	private static final int POINTER_UNITMMI   = -3;
	/** Sync pointer value: querying unit type version. */
	private static final int POINTER_TYPEVER   = -2;
	/** Sync pointer value: at or starting bridge sync. */
	private static final int POINTER_BRIDGE    = -1;
	/** Sync pointer value: at unit zero. */
	private static final int POINTER_ZERO      = 0;

	/** The network being synchronized. */
	private ProjectNetwork network = null;

	/** Number of times network discovery has run. */
	private int discoveryCount = 0;

	/** Indicates whether the one-off application setup is still pending. */
	private boolean initialSync = true;

	/** Number of units synchronized. */
	private int unitsSynced = 0;

	/** Tag for traffic from automatic network synchronization. */
	private Address syncTag = null;

	/** Controls pause of synchronization. */
	private TrafficSignal pauseControl = new TrafficSignal();

	/** Points at the next sync operation. */
	private int pointer = POINTER_INIT;

	/** Current synchronization stage. */
	private int stage = STAGE_IDLE;

	/** Output target, non-null if outputting. */
	private ResponseWriter output = null;

	/** The time the synchronization began or zero. */
	private long startTime = 0;

	/** The time the synchronization ended or zero. */
	private long endTime = 0;

	/** A particular interface slot, if applicable. */
	private int holdSlot = -1;

	/** Indicates no output is needed. */
	private boolean quiet = false;

	/** Records whether the sync failed. */
	private boolean failed = false;

	/** Sync status model. */
	private SyncStatus status = new SyncStatus();

	/** Cached sync log items, for the benefit of late-connecting clients. */
	private Vector log = new Vector();

	/** Listeners for handling sync events. */
	private Vector listeners = new Vector();

	/**
	 * Constructor.
	 *
	 * @param net The network the synchronizer is for.
	 */
	public NetworkSync(final ProjectNetwork net) {
		super();

		network = net;

		// Initialize pause controller and pause the synchronizer until it is activated
		pauseControl.color = 2;
	}

	/**
	 * Create a snapshot of the synchronizer's status.
	 *
	 * @return The snapshot.
	 */
	@Override
	public final StartupTracker snapshot() {
		StartupTracker snapshot = null;
		snapshot = new StartupTracker();
		snapshot.startTime  = startTime;
		snapshot.syncStatus = status;
		return snapshot;
	}

	/**
	 * Gets the tag used for sync traffic.
	 *
	 * @return The tag.
	 */
	private Address getSyncTag() {
		// The tag is built on first use and then reused for every sync message on this network.
		if (syncTag == null) {
			syncTag = new Address("Network " + network.name + " Sync");
		}
		return syncTag;
	}

	/**
	 * Indicates whether this network should be regarded as unreachable.
	 *
	 * @return True if it should, otherwise false.
	 */
	private boolean isNetworkUnreachable() {
		return network.isUnreachable();
	}

	/**
	 * Gets the number of units allowed in an error state before
	 * the sync fails.
	 *
	 * @return The number of failed units.
	 */
	private int getUnitErrorLimit() {
		// The default limit is 3 units. The hysteresis value is subtracted from it unless option 4
		// is set. For example, a limit of 3 with a hysteresis of 1 gives 2. A bad number in the
		// config keeps that value's default and reports event 935.
		int unitErrorFailureLimit = 3;
		try {
			unitErrorFailureLimit = Integer.parseInt(network.getConfigValue("network.error.units-failed", "3"));
		} catch (NumberFormatException e) {
			SysEvent.logEvent(3, 935, network.eventSource, "Syntax error: bad network.error.units-failed value in C-Gate config");
		}
		int unitErrorFailureLimitHysteresis = 0;
		try {
			unitErrorFailureLimitHysteresis = Integer.parseInt(network.getConfigValue("network.error.units-failed-hysteresis", "0"));
		} catch (NumberFormatException e) {
			SysEvent.logEvent(3, 935, network.eventSource, "Syntax error: bad network.error.units-failed-hysteresis value in C-Gate config");
		}
		if (! network.isOptionSet(4)) {
			unitErrorFailureLimit -= unitErrorFailureLimitHysteresis;
		}
		return unitErrorFailureLimit;
	}

	/**
	 * Reports a network synchronization failure. Doesn't imply that the synchronization has run.
	 *
	 * @param message The message to display and write to the system log.
	 */
	private void reportFailure(final String message) {
		logSyncMessage(output, message);
		SysEvent.logEvent(3, 844, network.eventSource, message);
		network.setStatus(4, message);
	}

	/**
	 * Aborts network synchronization without setting the network's
	 * failure status.
	 *
	 * @param message The message to show in the log.
	 */
	private void abortSync(final String message) {
		logSyncMessage(output, message);
		SysEvent.logEvent(3, 844, network.eventSource, message);
		failed = true;
		pointer = POINTER_FAILED;
		// The cached log is cleared on abort, so late-connecting clients get no replay of a failed
		// run. Unlike failSync, the network's status is left unchanged.
		log.clear();
	}

	/**
	 * Terminates network synchronization and signals failure.
	 *
	 * @param message The message to show in the log.
	 */
	private void failSync(final String message) {
		reportFailure(message);
		failed = true;
		pointer = POINTER_FAILED;
		log.clear();
	}

	/**
	 * Indicates whether synchronization failed.
	 *
	 * @return True if it failed, otherwise false.
	 */
	private boolean isFailed() {
		return failed;
	}

	/**
	 * Records the end of the synchronization process.
	 */
	private void finishSync() {
		int errorCount = 0;
		int unitErrorLimit = getUnitErrorLimit();
		// When option 4 is set, error counting is skipped entirely and the sync is always reported
		// as finished.
		if (! network.isOptionSet(4)) {
			// Both the slot state (2 means sync error) and unit flag 4 are counted, but a single
			// address counts at most once. A sync fails only when the count is strictly above the
			// limit, so 3 errors with a limit of 3 still pass.
			for (int i=0; i<Network2.UNIT_COUNT; ++i) {
				if (network.slotTable.slots[i].state == 2) {
					++errorCount;
				} else {
					if ((network.getUnit(i) != null) && (network.getUnit(i).isState(4))) {
						++errorCount;
					}
				}
			}
			if (errorCount > unitErrorLimit) {
				reportFailure("Network sync exceeded unit error threshold of " + Integer.toString(unitErrorLimit));
			} else {
				network.setStatus(3, "Sync finished");
			}
		} else {
			network.setStatus(3, "Sync finished");
		}
		logSyncMessage(output, "finished at " + (new Date()).toString());

		SysEvent.logEvent(6, 762, network.eventSource, "Network sync ok");

		// One-off application setup after the first finished sync
		applyOnce();
		enterStage(STAGE_IDLE);
	}

	/**
	 * (Re)starts the synchronizer.
	 *
	 * @return True if the operation succeeded, otherwise false.
	 */
	@Override
	public final boolean start() {
		pauseControl.color = 0;
		return true;
	}

	/**
	 * Pauses the synchronizer.
	 *
	 * @return True if the operation succeeded, otherwise false.
	 */
	@Override
	public final boolean pause() {
		pauseControl.color = 2;
		return true;
	}

	/**
	 * Determines whether the sync can continue, logging and
	 * aborting it if not. This method should be invoked at regular
	 * intervals during synchronization to handle paused and aborted
	 * states and to fail on an unreachable network, if not running
	 * MMI.
	 *
	 * @param abortMessage The message shown in the log if the sync is aborted.
	 *
	 * @return True if the sync can continue, or false if it has been aborted.
	 */
	private boolean checkCanContinue(final String abortMessage) {
		// Abort if the client asked the sync to stop
		if ((output != null) && (output.isCancelled())) {
			abortSync(abortMessage);
			return false;
		}

		// If the network has been established unreachable end the sync,
		// except during initialization, unit MMI and the unit stage.
		if ((pointer != POINTER_INIT) && (pointer != POINTER_UNITMMI) && isNetworkUnreachable() && (! isUnitStage())) {
			failSync("The network cannot be reached.");
			return false;
		}

		// Pause/resume handling
		if (pauseControl.isPaused()) {
			logSyncMessage(output, "PAUSED");
			// Wait until the pause is lifted
			while (pauseControl.isPaused()) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException exp) {
					// Ignore the exception
				}
			}
			// Log a resume message unless the sync was aborted
			if (! pauseControl.isAborted()) {
				logSyncMessage(output, "RESUMED");
			}
		}

		// Abort option handling
		if (pauseControl.isAborted()) {
			logSyncMessage(output, "ABORTED");
			abortSync(abortMessage);
			return false;
		}

		// The sync can continue because it was neither paused nor aborted
		return true;
	}

	/**
	 * Invokes all running synchronization stages in turn until the
	 * sync finishes or fails.
	 *
	 * @return False if the sync could not start, otherwise true.
	 */
	@Override
	public final boolean runSync() {
		int keepGoing = 0;

		// A non-null return means another operation holds the network lock, so the sync refuses to
		// start. The unlock in the outer finally block only runs once this lock has been taken.
		if (network.lock(network) != null) {
			abortSync("FAILED: another operation already in progress.");
			endSync(0, 5);
			return false;
		}

		try {
			if (! network.interfaceState.equals(CBusNetwork.RUNNING)) {
				abortSync("FAILED: interface not running.");
				endSync(0, 3);
				return false;
			}

			int previousSlot = 0;
			// When a slot is held, it is selected for the whole run and the previous slot is
			// restored in the finally block, even if a stage throws.
			if (holdSlot >= 0) {
				previousSlot = network.selectSlot(holdSlot);
			}
			try {
				startTime = System.currentTimeMillis();
				status.state  = 1;
				status.result = 0;
				failed = false;
				pointer = POINTER_INIT;
				log.clear();
				// Do while we still have things to run
				do {
					// Verify interface still running / online status
					if (! network.interfaceState.equals(CBusNetwork.RUNNING)) {
						failSync("The interface is not running.");
						endSync(3, 7);
					} else {
						// A false result here still lets the current stage run once. abortSync has
						// set the pointer to FAILED, so the update below is skipped and the loop
						// ends at the closing check.
						if (! checkCanContinue("Aborted at beginning of a sync stage.")) {
							endSync(3, 9);
						}

						// Log traffic note when running the sync
						SysEvent.logEvent(9, 999, network.eventSource, "Traffic: " + network.trafficMonitor.getCurrentRate() + " mps, " + network.trafficMonitor.metric.getAverage(3) + " mps 3s avg");

						// Execute the next sync operation, moving the pointer forwards
						int pointerUpdate = POINTER_INIT;
						// The pointer runs INIT(-6), UNITMMI(-3), TYPEVER(-2), BRIDGE(-1), then
						// unit addresses from 0 upward, then APPMMI(-4), then FINISHED(-99).
						// APPMMI is only reached from syncUnitAt once every address has been
						// passed.
						if (pointer == POINTER_INIT) {
							startSync();
							pointerUpdate = POINTER_UNITMMI;
						} else if (pointer == POINTER_UNITMMI) {
							runMmiStage();
							pointerUpdate = POINTER_TYPEVER;
						} else if (pointer == POINTER_TYPEVER) {
							queryUnitVersions();
							pointerUpdate = POINTER_BRIDGE;
						} else if (pointer == POINTER_BRIDGE) {
							synchroniseBridges();
							pointerUpdate = POINTER_ZERO;
						} else if (pointer == POINTER_APPMMI) {
							enterStage(STAGE_APP);
							network.synced = false;
							if (syncGroups()) {
								if ((! isQuiet()) && (isPsyncEnabled()) && (network.isOptionSet(3))) {
									applyUnitSettings();
								}
								finishSync();
							}
							pointerUpdate = POINTER_FINISHED;
						} else if (isUnitStage()) {
							pointerUpdate = runUnitStage();
						}

						// Record the pointer update
						if (pointer != POINTER_FAILED) {
							if (pointer != pointerUpdate) {
								pointer = pointerUpdate;
							}
							SysEvent.logEvent(9, 999, network.eventSource, "SyncPointer=" + pointerName(pointerUpdate));
						}
					}

					// Determine whether to continue the synchronization process
					if (! checkCanContinue("Aborted at the end of a sync stage.")) break;
					keepGoing = 1;
					if (isFinishedOrFailed()) {
						keepGoing = 0;
					} else if (failed) {
						keepGoing = 0;
					}
				} while (keepGoing != 0);
			} finally {
				if (holdSlot >= 0) {
					network.selectSlot(previousSlot);
				}
			}
		} finally {
			network.unlock(network);
		}

		// Determine whether the sync succeeded
		if (! isFailed()) {
			endSync(2, 1);
		} else {
			endSync(3, 9);
		}
		return true;
	}

	/**
	 * Adds a log message to any attached socket. The text passed to
	 * the logger is prefixed with "Net Sync: ".
	 *
	 * @param out The output socket or null.
	 * @param message The message to send to the log.
	 */
	private void logSyncMessage(final ResponseWriter out, final String message) {
		String sMessage = "Net Sync: " + message;
		if (out != null) {
			out.onMessage(sMessage);
		}
		SysEvent.logEvent(7, 753, network.eventSource, sMessage);

		// Cache the log message for late-connecting clients
		synchronized (log) {
			log.add(sMessage);
		}
	}

	/**
	 * Removes an external output target, indicating no one is
	 * listening for results.
	 */
	@Override
	public final void removeOutput() {
		output = null;
		holdSlot = -1;
		quiet = false;
		log.clear();
	}

	/**
	 * Indicates whether no output is required.
	 *
	 * @return True if no output is required, otherwise false.
	 */
	private boolean isQuiet() {
		return quiet;
	}

	/**
	 * Indicates whether the synchronization is only running
	 * and no external process is listening.
	 *
	 * @return True if idling otherwise false.
	 */
	private boolean isIdle() {
		return ((output == null) && (! quiet));
	}

	/**
	 * Records a particular output target for the sync process and
	 * configures it.
	 *
	 * @param out The response output target or null to disable output.
	 * @param noOutput True if no output is required, false if there should be output.
	 * @param slot The slot number to hold or -1 if irrelevant.
	 */
	@Override
	public final void setOutput(final ResponseWriter out, final boolean noOutput, final int slot) {
		output = out;
		holdSlot = slot;
		quiet = noOutput;

		// Replay the cached sync log
		if (out != null) {
			// The replay holds the log lock, so logSyncMessage cannot add an entry while the
			// cached entries are being written.
			synchronized (log) {
				if (log.size() > 0) {
					out.onMessage("Start of cached output.");
					for (Iterator i = log.iterator(); i.hasNext();) {
						out.onMessage((String) i.next());
					}
					out.onMessage("End of cached output.");
				}
			}
		}
	}

	/**
	 * Removes an external output target, indicating no one is listening for results.
	 */
	@Override
	public final void clearOutput() {
		output = null;
		holdSlot = -1;
	}

	/**
	 * Indicates whether the synchronization finished or failed.
	 *
	 * @return True if it is in one of these stages, otherwise false.
	 */
	private boolean isFinishedOrFailed() {
		return ((pointer == POINTER_FINISHED) || (pointer == POINTER_FAILED));
	}

	/**
	 * Indicates whether the synchronization is in unit sync stage and
	 * therefore can be retried.
	 *
	 * @return True if it is in unit sync stage, otherwise false.
	 */
	private boolean isUnitStage() {
		return (pointer >= 0);
	}

	/**
	 * Indicates whether a synchronization stage is running.
	 *
	 * @return True if a stage is running, otherwise false.
	 */
	private boolean isRunningStage() {
		// If we are in a stage and not finished then we are running
		return ((stage != STAGE_NONE) && (! isFinishedOrFailed()));
	}

	/**
	 * Invokes the current synchronization stage directly.
	 *
	 * @return False if the interface is not running, otherwise true.
	 */
	private boolean runStage() {
		// Verify interface still running / online status
		if (! network.interfaceState.equals(CBusNetwork.RUNNING)) {
			failSync("The interface is not running.");
			endSync(3, 7);
			return false;
		}

		if (! checkCanContinue("Aborted at beginning of a sync stage.")) {
			endSync(3, 9);
		}

		// Log traffic note when running the sync
		SysEvent.logEvent(9, 999, network.eventSource, "Traffic: " + network.trafficMonitor.getCurrentRate() + " mps, " + network.trafficMonitor.metric.getAverage(3) + " mps 3s avg");

		int pointerUpdate = POINTER_INIT;
		if (pointer == POINTER_INIT) {
			startSync();
			pointerUpdate = POINTER_UNITMMI;
		} else if (pointer == POINTER_UNITMMI) {
			runMmiStage();
			pointerUpdate = POINTER_TYPEVER;
		} else if (pointer == POINTER_TYPEVER) {
			enterStage(STAGE_TVS);
			logUnitVersions();
			pointerUpdate = POINTER_BRIDGE;
		} else if (pointer == POINTER_BRIDGE) {
			enterStage(STAGE_BRIDGE);
			syncBridges();
			unitsSynced = 0;
			pointerUpdate = POINTER_ZERO;
		} else if (pointer == POINTER_APPMMI) {
			enterStage(STAGE_APP);
			network.synced = false;
			boolean ok = syncGroups();
			// Synchronize units
			if (ok) {
				if ((! isQuiet()) && (isPsyncEnabled()) && (network.isOptionSet(3))) {
					applyUnitSettings();
				}
				finishSync();
			}
			pointerUpdate = POINTER_FINISHED;
		} else if (isUnitStage()) {
			pointerUpdate = runUnitStage();
		}
		if (pointer != POINTER_FAILED) {
			if (pointer != pointerUpdate) {
				pointer = pointerUpdate;
			}
			SysEvent.logEvent(9, 999, network.eventSource, "SyncPointer=" + pointerName(pointerUpdate));
		}
		return true;
	}

	/**
	 * Prepares the synchronizer for running.
	 *
	 * @return True if the operation succeeded, otherwise false.
	 */
	private boolean startSync() {
		enterStage(STAGE_INIT);
		logSyncMessage(output, "started at " + (new Date()).toString());
		enterStage(STAGE_PCI);
		return syncPci();
	}

	/**
	 * Resets and initializes the PCI of the network.
	 *
	 * @return True if the sync was successful or no action is required, otherwise false.
	 */
	private boolean syncPci() {
		// Skip PCI synchronization if it is inapplicable
		if (! network.usesPci()) {
			return true;
		}

		logSyncMessage(output, "synchronising PCIs");

		// Reset the interface
		try {
			network.resetInterface(getSyncTag());
		} catch (CBusNetworkException exp) {
			failSync("Network Sync PCI reset failed.");
			return false;
		}

		// Find out the address of the PCI in the interface hardware
		int pciAddress = network.getPciAddress();
		// A PCI address of -1 means it could not be determined. The unit table cannot be indexed
		// with it, so the sync fails here.
		if (pciAddress == -1) {
			failSync("Network Sync cannot determine PCI address.");
			return false;
		}

		CBusUnit pciUnit = network.getUnit(pciAddress);
		boolean initialized = false;
		// A PCI already known to the project is initialized before identification. Otherwise the
		// stale unit at that address is dropped, so that identification can create a fresh one.
		if (pciUnit instanceof PciLocal) {
			// The PCI is already known, so initialize it
			PciLocal projectPci = (PciLocal) pciUnit;
			try {
				projectPci.accept(getSyncTag());
			} catch (CBusNetworkException exp) {
				failSync("Network Sync failed to initialize the known PCI.");
				return false;
			}
			initialized = true;
		} else {
			// Otherwise forget the unit at the PCI address
			network.deleteUnit(pciAddress);
		}
		if (! checkCanContinue("Network Sync aborted after initialising PCI.")) {
			return false;
		}

		// Verify the PCI was detected successfully
		if (network.identifyUnit(getSyncTag(), pciAddress)) {
			// Set the PCI state to initialized as it has now been identified
			network.slotTable.slots[pciAddress].state = 1;

			CBusUnit discoveredPci = network.getUnit(pciAddress);
			if (discoveredPci == null) {
				failSync("Network Sync failed to access the PCI instance.");
				return false;
			}

			// Apply unit-scoped settings
			if (! network.isOptionSet(3)) {
				discoveredPci.psyncIfDue(getSyncTag());
				// A PCI that was only found by this identification is initialized here, so that no
				// PCI is initialized twice.
				if ((discoveredPci instanceof PciLocal) && (! initialized)) {
					PciLocal newPci = (PciLocal) discoveredPci;
					try {
						newPci.accept(getSyncTag());
					} catch (CBusNetworkException exp) {
						failSync("Network Sync failed to initialize an unknown PCI.");
						return false;
					}
				}
			}
		} else {
			if (! checkCanContinue("Network Sync aborted after identifying PCI.")) {
				return false;
			}
		}

		// All done and still running - succeeded.
		return true;
	}

	/**
	 * Counts the units in an error state.
	 *
	 * @return The number of units with errors.
	 */
	private int countUnitErrors() {
		int errorCount = 0;
		for (int address=0; address<Network2.UNIT_COUNT; ++address) {
			if (network.slotTable.slots[address].state == 2) {
				++errorCount;
			} else {
				if ((network.getUnit(address) != null) && (network.getUnit(address).isState(4))) {
					++errorCount;
				}
			}
		}
		return errorCount;
	}

	/**
	 * Application group sync stage: syncs all application groups,
	 * optionally applies unit settings and finishes the sync.
	 */
	private void runAppSync() {
		enterStage(STAGE_APP);
		boolean groupFailed = false;
		network.synced = false;
		int x = 0;
		while (x < CBusNetwork.MAX_APPLICATIONS) {
			if (! checkCanContinue("Network sync aborted during application sync.")) {
				return;
			} else if (network.getApplication(x) == null) {
				x += 1;
			} else if (network.getApplication(x).isReady()) {
				// This resets after a successful retry, so only the failure of the last
				// application checked is kept.
				groupFailed = false;
				x += 1;
			} else {
				SysEvent.logEvent(3, 843, network.getApplication(x).eventSource, "Group sync failed");
				network.requeryApplications(getSyncTag());
				// Applications are queried again once and the same application is retried. A
				// second failure stops the loop, and the whole stage then fails.
				if (network.getApplication(x).isReady()) {
					groupFailed = false;
					x += 1;
				} else {
					SysEvent.logEvent(3, 843, network.getApplication(x).eventSource, "Group sync failed");
					groupFailed = true;
					break;
				}
			}
		}
		if (groupFailed) {
			failSync("Network sync application sync failed.");
			return;
		}

		// Apply unit settings when enabled
		if ((! isQuiet()) && (isPsyncEnabled()) && (network.isOptionSet(3))) {
			for (int i=0; i<Network2.UNIT_COUNT; ++i) {
				if (network.getUnit(i) != null) {
					network.getUnit(i).psyncIfDue(getSyncTag());
				}
			}
		}

		int unitErrorLimit = getUnitErrorLimit();
		int errorCount = 0;
		if (! network.isOptionSet(4)) {
			for (int i=0; i<Network2.UNIT_COUNT; ++i) {
				if (network.slotTable.slots[i].state == 2) {
					++errorCount;
				} else {
					if ((network.getUnit(i) != null) && (network.getUnit(i).isState(4))) {
						++errorCount;
					}
				}
			}
			if (errorCount > unitErrorLimit) {
				reportFailure("Network sync exceeded unit error threshold of " + Integer.toString(unitErrorLimit));
			} else {
				network.setStatus(3, "Sync finished");
			}
		} else {
			network.setStatus(3, "Sync finished");
		}
		logSyncMessage(output, "finished at " + (new Date()).toString());
		SysEvent.logEvent(6, 762, network.eventSource, "Network sync ok");

		// One-off application setup after the first finished sync
		applyOnce();
		enterStage(STAGE_IDLE);
	}

	private static boolean isPsyncEnabled() {
		final String optionValue = UnitSlot.getConfigValue("sync.app-stage.psync", "yes");
		return optionValue.equalsIgnoreCase("yes");
	}

	private boolean syncGroups() {
		// Cycle through and query groups:
		boolean groupFailed = false;
		int x = 0;
		while (x < CBusNetwork.MAX_APPLICATIONS) {
			if (! checkCanContinue("Network sync aborted during application sync.")) {
				return false;
			} else if (network.getApplication(x) == null) {
				x += 1;
			} else if (network.getApplication(x).isReady()) {
				groupFailed = false;
				x += 1;
			} else {
				SysEvent.logEvent(3, 843, network.getApplication(x).eventSource, "Group sync failed");
				network.requeryApplications(getSyncTag());
				if (network.getApplication(x).isReady()) {
					groupFailed = false;
					x += 1;
				} else {
					SysEvent.logEvent(3, 843, network.getApplication(x).eventSource, "Group sync failed");
					groupFailed = true;
					break;
				}
			}
		}
		if (groupFailed) {
			failSync("Network sync application sync failed.");
			return false;
		}
		return true;
	}

	/**
	 * Sets up the listed applications once, on the first finished sync.
	 */
	private void applyOnce() {
		// The flag is cleared before the work, so even if a refresh fails, the setup never runs
		// again on later syncs.
		if (initialSync) {
			initialSync = false;
			final int[] suppressed = ApplicationRegistry.getReservedAddresses();
			if (suppressed != null) {
				for (int i=0; i<suppressed.length; ++i) {
					network.addApplication(suppressed[i]);
					if (network.getApplication(suppressed[i]) != null) {
						network.getApplication(suppressed[i]).isRunnable();
					}
				}
			}
		}
	}

	/**
	 * Unit MMI stage: discovers the units on the network and logs them.
	 */
	private void runMmiStage() {
		enterStage(STAGE_MMI);
		if (! network.isOptionSet(3)) {
			network.setStatus(2, "MMI Sync");
		}

		// Log attempt to discover network units
		if (discoveryCount > 0) {
			network.synced = false;
		}
		logSyncMessage(output, "starting network discovery");
		discoveryCount++;

		try {
			network.runUnitMmi(output, null, true);
		} catch (CBusNetworkException exp) {
			SysEvent.logEvent(9, 999, network.eventSource, "Error in Unit MMI: " + exp.getMessage());
			// An MMI error is reported as a duplicate-detection failure and ends the sync at this
			// stage.
			failSync("Network sync duplicate detection failed.");
			return;
		}
		if (! checkCanContinue("Network sync aborted after unit MMI.")) {
			return;
		}

		// Cache the values before logging them
		int unitCount = network.slotTable.countActive();
		int unitErrorCount = network.slotTable.countFlagged();
		String unitList = network.slotTable.activeIndexList();
		String unitErrorList = network.slotTable.flaggedIndexList();
		if (! checkCanContinue("Network sync aborted after unit MMI.")) {
			return;
		}

		logSyncMessage(output, "Unit count: " + Integer.toString(unitCount));
		logSyncMessage(output, "Unit error count: " + Integer.toString(unitErrorCount));
		logSyncMessage(output, "Units at: " + unitList);
		logSyncMessage(output, "Unit errors at: " + unitErrorList);

		network.refreshUnits();
		network.publishUnitList();
	}

	/**
	 * Performs unit MMI at a boot up.
	 *
	 * @param out The output socket which shows progress (null if no output needed).
	 *
	 * @return True if the operation succeeded, otherwise false.
	 */
	@Override
	public final boolean runBootMmi(final ResponseWriter out) {
		try {
			network.startMmi(out, true);
		} catch (CBusNetworkException exception) {
			return false;
		}
		return true;
	}

	/**
	 * Performs a system MMI and records the results for each unit address.
	 *
	 * @param source The tag for the MMI traffic.
	 * @param forcePciMmi True to only record the MMI values, otherwise false.
	 *
	 * @return True if the operation succeeded, otherwise false.
	 */
	@Override
	public final synchronized boolean runSystemMmi(final Address source, final boolean forcePciMmi) {
		// Put together the SYSTEM MMI command
		MmiCommand command = new MmiCommand(network);
		MmiResponse proxy = command.read(source);
		if (proxy == null) {
			return false;
		}

		// Convert the MMI results to unit objects
		for (int i = 0; i <= 255; ++i) {
			if (! forcePciMmi) {
				if (proxy.isSet(i)) {
					SysEvent.logEvent(8, 731, network.eventSource, "unit at " + Integer.toString(i));
					network.identifyUnit(source, i);
				} else {
					network.deleteUnit(i);
				}
			}
			network.setMmiValue(i, proxy.values[i]);
		}

		network.publishUnitList();

		return true;
	}

	/**
	 * Unit type and version stage: logs the type and version of each unit.
	 */
	private void queryUnitVersions() {
		enterStage(STAGE_TVS);
		if (! checkCanContinue("Network sync aborted before type version queries.")) {
			return;
		}
		// Log a message for the unit type versions
		for (int i=0; i<Network2.UNIT_COUNT; ++i) {
			if (! checkCanContinue("Network sync aborted during type version queries.")) {
				return;
			}

			String unitType = null;
			String unitVersion = null;
			String unitBaseTitle = null;
			String unitCatalog = "{unknown}";

			// Addresses are only queried if they have a last MMI value and are not flagged, so
			// empty addresses produce no log lines.
			if ((network.slotTable.slots[i].hasLastValue()) && (! network.slotTable.slots[i].flagged)) {
				if (network.getUnit(i) != null) {
					// The last-known type and version are used in the log if the query fails to
					// produce newer ones.
					unitType = network.getUnit(i).getUnitType();;
					unitVersion = network.getUnit(i).getName3();
				}
				if (network.queryTypeVersion(getSyncTag(), i) && (network.getUnit(i) != null)) {
					PollState state = network.slotTable.slots[i];
					CBusUnit unit = network.getUnit(i);
					if (state != null) {
						unitType = state.label;
						unitVersion = state.detail;
					} else if (unit != null) {
						unitType = unit.getUnitType();
						unitVersion = unit.getName3();
					}
					if (unit != null) {
						unitCatalog = unit.getLabel();
						unitBaseTitle = unit.getStatus(getSyncTag());
						if (unitBaseTitle == null) {
							unitBaseTitle = "{none}";
						}
					}
					logSyncMessage(output, "address=" + Integer.toString(i) + " type=" + unitType + " version=" + unitVersion + " serial=" + unitBaseTitle + " catalog=" + unitCatalog);
				} else {
					logSyncMessage(output, "address=" + Integer.toString(i) + " error reading type and version");
				}
			}
		}
	}

	/**
	 * Logs the types and versions of all units on the network.
	 *
	 * @return False if aborted before the queries, otherwise true.
	 */
	private boolean logUnitVersions() {
		if (! checkCanContinue("Network sync aborted before type version queries.")) {
			return false;
		}
		// Log a message for the unit type versions
		for (int i=0; i<Network2.UNIT_COUNT; ++i) {
			if (! checkCanContinue("Network sync aborted during type version queries.")) {
				// An abort in the middle of the loop still returns true; false is only returned
				// for an abort before any query.
				return true;
			}
			if (((network.slotTable.slots[i].hasLastValue()) && (! network.slotTable.slots[i].flagged))) {
				String unitType = null;
				String unitVersion = null;
				String unitBaseTitle = null;
				String unitCatalog = "{unknown}";

				// Start with the unit's last known type and version
				if (network.getUnit(i) != null) {
					unitType = network.getUnit(i).getUnitType();
					unitVersion = network.getUnit(i).getName3();
				}
				if (network.queryTypeVersion(getSyncTag(), i) && (network.getUnit(i) != null)) {
					PollState state = network.slotTable.slots[i];
					CBusUnit unit = network.getUnit(i);
					if (state != null) {
						unitType = state.label;
						unitVersion = state.detail;
					} else if (unit != null) {
						unitType = unit.getUnitType();
						unitVersion = unit.getName3();
					}
					if (unit != null) {
						unitCatalog = unit.getLabel();
						unitBaseTitle = unit.getStatus(getSyncTag());
						if (unitBaseTitle == null) {
							unitBaseTitle = "{none}";
						}
					}
					logSyncMessage(output, "address=" + Integer.toString(i) + " type=" + unitType + " version=" + unitVersion + " serial=" + unitBaseTitle + " catalog=" + unitCatalog);
				} else {
					logSyncMessage(output, "address=" + Integer.toString(i) + " error reading type and version");
				}
			}
		}
		return true;
	}

	/**
	 * Bridge stage: locates and reconfigures the first bridge on the network.
	 */
	private void synchroniseBridges() {
		enterStage(STAGE_BRIDGE);
		if (checkCanContinue("Network sync aborted before synchronising bridges.")) {
			logSyncMessage(output, "synchronising bridges");

			for (int i = 0; i < Network2.UNIT_COUNT; ++i) {
				if (! checkCanContinue("Network sync aborted while synchronising bridges.")) {
					break;
				}
				CBusUnit unit;
				// Only the first unflagged unit that implements ConfigTarget is handled. The loop
				// stops after it whether identification succeeds, marking state 1, or fails,
				// marking state 2. Any later bridge is not visited in this run.
				if ((! network.slotTable.slots[i].flagged) && ((unit = network.getUnit(i)) != null) && (unit instanceof ConfigTarget)) {
					if (network.identifyUnit(getSyncTag(), i)) {

						// Mark the bridge as initialized in the slot table
						network.slotTable.slots[i].state = 1;

						// Initialize the bridge's settings
						CBusUnit bridge = network.getUnit(i);
						if ((! network.isOptionSet(3)) && (bridge != null)) {
							bridge.psyncIfDue(getSyncTag());
						}
						break;
					}
					network.slotTable.slots[i].state = 2;
					break;
				}
			}
		}
		// This resets the unit counter so that the "unit N of M" messages in the unit stage count
		// from 1.
		unitsSynced = 0;
	}

	/**
	 * Locates and reconfigures the first bridge on the network.
	 *
	 * @return True if the bridge was synchronized or none was found, otherwise false.
	 */
	private boolean syncBridges() {
		if (! checkCanContinue("Network sync aborted before synchronising bridges.")) {
			return false;
		}
		logSyncMessage(output, "synchronising bridges");

		for (int i = 0; i < Network2.UNIT_COUNT; ++i) {
			if (! checkCanContinue("Network sync aborted while synchronising bridges.")) {
				return false;
			}
			CBusUnit unit;
			if ((! network.slotTable.slots[i].flagged) && ((unit = network.getUnit(i)) != null) && (unit instanceof ConfigTarget)) {
				if (network.identifyUnit(getSyncTag(), i)) {

					// Mark the bridge as initialized in the slot table
					network.slotTable.slots[i].state = 1;

					// Initialize the bridge's settings
					CBusUnit bridge = network.getUnit(i);
					if ((! network.isOptionSet(3)) && (bridge != null)) {
						bridge.psyncIfDue(getSyncTag());
					}
					return true;
				}
				// An unidentified bridge is marked as an error (state 2), so the unit stage will
				// not try it again.
				network.slotTable.slots[i].state = 2;
				return false;
			}
		}
		return true;
	}

	/**
	 * Unit stage: synchronizes the next unit from the pointer on.
	 *
	 * @see #stage
	 * @see #unitsSynced
	 *
	 * @return the next pointer value.
	 */
	private int runUnitStage() {
		enterStage(STAGE_UNITS);
		final int nextPointer = syncUnitAt(pointer);
		checkCanContinue("Aborted during unit sync stage.");
		return nextPointer;
	}

	/**
	 * Applies unit-scoped settings to all known units.
	 */
	private void applyUnitSettings() {
		for (int i = 0; i < Network2.UNIT_COUNT; ++i) {
			if (network.getUnit(i) != null) {
				network.getUnit(i).psyncIfDue(getSyncTag());
			}
		}
	}

	/**
	 * Gets the retry limit for unit sync, depending on whether
	 * anyone is listening.
	 *
	 * @return Retry limit
	 */
	private int getUnitStageRetries() {
		// Idle means there is no output target and quiet is false, the same test as isIdle().
		final int tries = ((output == null) && (! quiet)) ? Network2.IDLE_SYNC_RETRIES :
		                                                   Network2.SYNC_RETRIES;
		return tries;
	}

	/**
	 * Synchronizes the next unit that needs it, starting at a particular address.
	 *
	 * @param i The address to start at.
	 *
	 * @return the next pointer value.
	 */
	private synchronized int syncUnitAt(int i) {

		// Check whether automatic database updates should be performed
		final boolean unitAutoUpdateDb = network.getConfigValue("unit-auto-update-db", "no").equalsIgnoreCase("yes");

		// The loop skips addresses that have no last MMI value or are flagged, and only logs units
		// that are already synced (state not 0). It breaks after the first unit that needed a sync
		// attempt. This way each call handles one unit, and the loop in runSync can check for
		// pause or abort between units.
		do {
			if ((network.slotTable.slots[i].hasLastValue()) && (! network.slotTable.slots[i].flagged)) {
				// Increment the counter and display info
				unitsSynced += 1;
				logSyncMessage(output, "synchronizing unit " + Integer.toString(unitsSynced) + " of " + Integer.toString(network.getTotal()) + " at address " + Integer.toString(i));

				// Only units that have not been synchronized yet get a sync attempt
				if (network.slotTable.slots[i].state == 0) {
					// The retry count depends on whether anyone is listening. An idle background
					// sync, with no output and not quiet, uses IDLE_SYNC_RETRIES; otherwise
					// SYNC_RETRIES is used.
					if (network.syncUnit(getSyncTag(), i, getUnitStageRetries())) {
						// Keep track of which units have been initialized
						network.slotTable.slots[i].state = 1;

						// Update the database with details
						CBusUnit unit = network.getUnit(i);
						if ((unit != null) && (unitAutoUpdateDb)) {
							logSyncMessage(output, "updating database for unit " + Integer.toString(i));
							// A failure to update the database is logged and does not fail the
							// unit or the sync. A TagUpdateException is wrapped so that both
							// exception types reach a single handler.
							try {
								final Project project = network.getProject();
								if (project.database != null) {
									try {
										project.database.updateUnit(network, unit, null);
									} catch (TagUpdateException exp) {
										throw new ProjectTagUpdateException(exp.getMessage());
									}
								}
							} catch (ProjectTagUpdateException exp) {
								// Non-fatal error - just log it
								logSyncMessage(output, "Database update for unit " + Integer.toString(i) + " failed (" + exp.getMessage() + ")");
							}
						}
						// Settings are not pushed during a quiet sync or when option 3 is set.
						if ((! quiet) && (! network.isOptionSet(3)) && (unit != null)) {
							unit.psyncIfDue(getSyncTag());
						}
					} else {
						// Print a warning and set the unit's status to error
						logSyncMessage(output, "Sync failed for unit " + Integer.toString(i));
						network.slotTable.slots[i].state = 2;
					}

					// Record the type and version reported by the unit
					logUnitInfo(i);
					// The returned pointer is the address after the unit just handled, so the next
					// call resumes there. If the last address is passed, the method returns APPMMI
					// instead.
					i++;
					break;
				}
				logUnitInfo(i);
			}
			i++;
		} while (i < Network2.UNIT_COUNT);

		// Check all the units have been synchronized
		if (i >= Network2.UNIT_COUNT) {
			return POINTER_APPMMI;
		}
		return i;
	}

	/**
	 * Logs information about a unit at particular address.
	 *
	 * @param i The address of the unit whose details to log.
	 */
	private void logUnitInfo(final int i) {
		// Log the unit's details
		String unitType    = null;
		String unitVersion = null;
		String unitCatalog = null;
		CBusUnit unit = network.getUnit(i);
		if (unit != null) {
			unitType = unit.getUnitType();
			unitVersion = unit.getName3();
			unitCatalog = unit.getLabel();
		} else {
			unitType = network.slotTable.slots[i].label;
			unitVersion = network.slotTable.slots[i].detail;
			unitCatalog = "[unknown]";
		}
		if (unitType == null) {
			unitType = "[unknown]";
		}
		if (unitVersion == null) {
			unitVersion = "[unknown]";
		}
		if (unitCatalog == null) {
			unitCatalog = "[unknown]";
		}
		logSyncMessage(output, "address " + Integer.toString(i) + " type " + unitType + " version " + unitVersion + " catalog " + unitCatalog);
	}

	/**
	 * Gets the network the synchronizer is in.
	 *
	 * @return The network.
	 */
	private ProjectNetwork getNetwork() {
		return network;
	}

	/**
	 * Indicates whether a synchronization has been requested.
	 *
	 * @return True if it has been requested, otherwise false.
	 */
	private boolean isPending() {
		return network.syncPending;
	}

	/**
	 * Gets the current sync pointer.
	 *
	 * @return The current pointer.
	 */
	private int getStage() {
		return pointer;
	}

	/**
	 * Moves the sync pointer and logs its new value.
	 *
	 * @param pointerUpdate The new pointer value.
	 */
	private void resetToUnitMmi(final int pointerUpdate) {
		if (pointer != pointerUpdate) {
			pointer = pointerUpdate;
		}
		SysEvent.logEvent(9, 999, network.eventSource, "SyncPointer=" + pointerName(pointerUpdate));
	}

	/**
	 * Halts a sync in progress.
	 */
	@Override
	public final void abort() {
		// abort() does nothing when no sync has started or it has already ended. Afterwards the
		// pointer is set back to INIT for the next run.
		if ((pointer != POINTER_INIT) && (! isFinishedOrFailed())) {
			network.cancelOperations(getSyncTag());
			abortSync("The sync in progress has been halted.");
			endSync(3, 10);
			pointer = POINTER_INIT;
		}
	}

	/**
	 * Moves the sync pointer back to unit MMI.
	 */
	private void resetState() {
		pointer = POINTER_UNITMMI;
	}

	/**
	 * Sets the sync's current stage.
	 *
	 * @param nextStage The stage to enter.
	 */
	private void enterStage(final int nextStage) {
		// Entering the stage already in effect does nothing, so the sync state and stage name are
		// only published when they change.
		if (stage != nextStage) {
			stage = nextStage;
			// Set the interface's sync status flag according to the sync state
			if (isRunningStage()) {
				network.setSyncState("syncing");
			} else {
				network.setSyncState("idle");
			}
			// STAGE_NAMES is indexed by stage, so every stage constant must stay within 0 to 7.
			network.setSyncStage(STAGE_NAMES[stage]);
		}
	}

	/**
	 * Does nothing; the synchronizer holds no resources to release.
	 */
	@Override
	public final void release() {
	}

	/**
	 * Resets the run state and log at the start of a sync.
	 */
	private void startWithOutputReset() {
		startTime = System.currentTimeMillis();
		status.state  = 1;
		status.result = 0;
		failed = false;
		pointer = POINTER_INIT;
		log.clear();
	}

	/**
	 * Updates sync status and notifies listeners at the end of a run,
	 * then resets the status.
	 */
	private void endSync(final int state, final int result) {
		status.state = state;
		status.result = result;
		// Listeners are notified while the status still holds the final state and result.
		// Afterwards the status, log and times are reset to zero for the next run.
		new NetworkSyncFinishedEvent(this);
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			((StatusListener) i.next()).onStatusChanged();
		}
		log.clear();
		status.state  = 0;
		status.result = 0;
		startTime = 0;
		endTime = 0;
	}

	/**
	 * Adds a new listener to the list of listeners.
	 *
	 * @param newListener The new listener to add.
	 */
	@Override
	public final void addListener(final StatusListener newListener) {
		listeners.add(newListener);
	}

	/**
	 * Triggers notification of listeners on finished event.
	 */
	private void notifyFinished() {
		new NetworkSyncFinishedEvent(this);
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			((StatusListener) i.next()).onStatusChanged();
		}
	}

	/**
	 * Gets a set of delimited strings that provide debug
	 * information to a debug viewer.
	 *
	 * @return The debug-viewable strings.
	 */
	@Override
	public final DebugStrings getDebugStrings() {
		final DebugStrings debugStrings = new DebugStrings();
		debugStrings.add("Sync for network " + network.name + ":");
		final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		// A time of zero means it was not set and is shown as NA.
		debugStrings.add("Started:" + (startTime > 0 ? formatter.format(Long.valueOf(startTime)) : "NA") + " Ended:" + (endTime > 0 ? formatter.format(Long.valueOf(endTime)) : "NA"));
		debugStrings.add(" Stage:" + STAGE_NAMES[stage] + " Pointer:" + pointerName(pointer));
		return debugStrings;
	}

	/**
	 * Gets the name of a sync stage.
	 *
	 * @return The the stage name.
	 */
	private static String stageName(int stage) {
		return STAGE_NAMES[stage];
	}

	/**
	 * Gets a textual representation of a pointer value.
	 *
	 * @param pointerUpdate The value to interpret.
	 * @return The name of the value's meaning.
	 */
	private static String pointerName(final int pointerUpdate) {
		String pointerName = Integer.toString(pointerUpdate);
		if (pointerUpdate == POINTER_FINISHED) {
			pointerName += " (finished)";
		} else if (pointerUpdate == POINTER_FAILED) {
			pointerName += " (failed)";
		} else if (pointerUpdate == POINTER_INIT) {
			pointerName += " (init)";
		} else if (pointerUpdate == POINTER_APPMMI) {
			pointerName += " (appmmi)";
		} else if (pointerUpdate == POINTER_UNITMMI) {
			pointerName += " (unitmmi)";
		} else if (pointerUpdate == POINTER_TYPEVER) {
			pointerName += " (typever)";
		} else if (pointerUpdate == POINTER_BRIDGE) {
			pointerName += " (bridge)";
		} else if (pointerUpdate == POINTER_ZERO) {
			pointerName += " (zero)";
		}
		return pointerName;
	}

	/**
	 * Indicates whether a synchronization stage is running.
	 *
	 * @return True if a stage is running, otherwise false.
	 */
	@Override
	public final boolean isSyncing() {
		return isRunningStage();
	}

	/**
	 * Does nothing.
	 */
	@Override
	public final void stop() {
	}

	/**
	 * Does nothing.
	 */
	@Override
	public final void reset() {
	}
}
