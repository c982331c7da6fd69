package unnamed;

import com.brinono.cgate.cbus.sync.CBusNetworkSyncerRegistrationQueue;
import com.brinono.cgate.cbus.sync.CBusNetworkSyncerThreadVector;
import com.brinono.cgate.debug.DebugStrings;
import com.brinono.cgate.sys.SysEvent;

import java.util.Iterator;
import java.util.Vector;

/**
 * Handles the syncing behaviour of C-Gate.
 */
public final class SyncTemplar implements FinishListener, CommandSink, Runnable {
	/** The sync templar is no more than a singleton instance.  This
	 * is the reference to the actual instance of the object. */
	private static SyncTemplar
		instance = null;
	/** Set once the templar thread has been started. */
	private static boolean
		started = false;
	/** This registration queue holds our 'pending' Network3 objects that
	 * should be run in the background. */
	private CBusNetworkSyncerRegistrationQueue
			registrationQueue;
	/** This vector holds the individualised 'background' sync threads. */
	private CBusNetworkSyncerThreadVector
			backgroundThreads;
	/** This vector holds all of the 'on-demand' sync threads. */
	private CBusNetworkSyncerThreadVector
			demandThreads;
	/** The minimum size of the sync pool. */
	private static int
		minPoolSize = 1;
	/** The maximum size of the sync pool. */
	private static int
		maxPoolSize = 1000;
	/** The default maximum number of background syncs behind one bridge root. */
	private static int
		defaultGatewayPoolSize = 3;
	/** The maximum number of background syncs behind one bridge root. */
	private int
		gatewayPoolSize = defaultGatewayPoolSize;
	/** The default pool size for use in the 'background' syncing process. */
	private static int
		defaultGlobalPoolSize = 25;
	/** The actual pool size. */
	private int
		globalPoolSize = defaultGlobalPoolSize;
	/** Delay before the templar loop starts, and the longest time the
	 * loop waits for a change notification. */
	private static int
			pendingCount = 0
			, startupDelayMillis = 2000
			, lastCount = 0
			, waitTimeoutMillis = 5000
			;
	/**
	 * Static method to start the implicit sync-templar.
	 */
	static public void start(ThreadGroup parentGroup) {
		// An instance made earlier by getInstance keeps the networks registered with it. Only the
		// first start runs the templar thread.
		getInstance();
		synchronized(SyncTemplar.class) {
			if(started) return;
			started = true;
		}
		Thread thr = new Thread(parentGroup, instance, "globalSyncTemplar");
			thr.setPriority(Thread.MIN_PRIORITY + 2);
		thr.start();
	}
	public static synchronized SyncTemplar getInstance() {
		// Networks may register before start runs the templar thread; they wait in its queue.
		if (instance == null) instance = new SyncTemplar();
		return instance;
	}
	/**
	 * Constructs the sync templar.
	 */
	public SyncTemplar() {
		registrationQueue = new CBusNetworkSyncerRegistrationQueue();
			backgroundThreads = new CBusNetworkSyncerThreadVector();
			demandThreads = new CBusNetworkSyncerThreadVector();
		// We should also try to find our pool size if it is specified to us.
		try {
			// Integer.parseInt(null) throws NumberFormatException, so a missing key falls back to
			// the default. The value is not range-checked here. With zero or a negative value, no
			// background thread starts.
			globalPoolSize = Integer.parseInt(
					UnitSlot.getConfigValue(
							"sync.global-pool-size"
							, null
					)
				);
		} catch(NumberFormatException number) {
			globalPoolSize = defaultGlobalPoolSize;
		}
		try {
			gatewayPoolSize = Integer.parseInt(
					UnitSlot.getConfigValue(
							"sync.gateway-pool-size"
							, null
					)
				);
		} catch(NumberFormatException number) {
			gatewayPoolSize = defaultGatewayPoolSize;
		}
	}
	/**
	 * Sets up the main templar thread.  This is the core timing thread
	 * for network syncer threads.
	 * <br>
	 * This function will implicitly wait on a monitor for notifications.
	 */
	@Override
	public final void run() {
		// After a 2-second delay, each pass reaps dead demand threads, reaps dead background
		// threads, and starts due background syncs. It then waits up to 5 s for notifyChange, plus
		// 50 ms.
		Iterator it = null;
		NetworkThread thr = null;
		RegisteredNetwork reg = null;
		RegisteredNetwork taken = null;

		// Following a startup delay, we go into the main "while" loop of the sync-templar.
		try { Thread.sleep(startupDelayMillis); } catch(InterruptedException intEX) {
		}
		for(;;) {
			// 1 - Sweep through the on-demand and background threads, removing the dead ones.
			synchronized(this) {
			for(it = this.demandThreads.iterator(); it.hasNext(); ) {
				thr = (NetworkThread)it.next();
				if(!thr.isAlive()) {
					SysEvent.debug("Templar found dead demand thread");
					// Iteration, removal and requeue all hold the monitor.
					Network3 owner = thr.owner;
					synchronized(this) {
						it.remove();
						this.registrationQueue.requeueSyncer(owner);
					}
				}
			}
			}
			for(it = this.backgroundThreads.iterator(); it.hasNext(); ) {
				thr = (NetworkThread)it.next();
				if(!thr.isAlive()) {
					SysEvent.debug("Templar found dead background thread");
					synchronized(this) {
						// The queue entry is detached from its dead thread. Repeating entries go
						// back in the queue and the others are removed.
						taken = this.registrationQueue.findSyncer(thr.owner);
						it.remove();
						if(taken != null) {
							taken.thread = null;
							if(taken.repeat)
								this.registrationQueue.requeueSyncer(taken.network);
							else
								this.registrationQueue.removeSyncer(taken.network);
						} else SysEvent.debug("Templar cannot find a queued syncer for the dead background thread");
					}
				}
			}
			// 2 - Now that we've got a bit of housekeeping out of the way,
			// we'll try to start up as many of the ones that are still registered.
			Vector toRequeue = new Vector();
			// Only background threads count toward globalPoolSize; demand threads do not.
			synchronized(this) {
			for(it = this.registrationQueue.iterator();
				it.hasNext() && this.backgroundThreads.size() < this.globalPoolSize; ) {
				//
				reg = (RegisteredNetwork)it.next();
				if(reg == null) continue;
				// An entry that has a thread is already syncing and is skipped.
				if(reg.thread == null) {
					// Try to start the sync for this.
					taken = reg;
					if(this.hasSyncCapacity(reg.network)
						   && this.shouldStartBackground(reg.network)) {
						//
						SysEvent.debug("Templar starting new background thread");
						synchronized(this) {
							thr = this.backgroundThreads.addThreadSyncer(taken.network);
								thr.addFinishListener(this);
							reg.thread = thr;
							reg.repeat = true;
						}
						// Set up the actual syncing stuff, addControl the thread details.
						taken.network.syncer.abort();
						// Background syncs run just below normal priority.
						thr.setPriority(Thread.NORM_PRIORITY - 1);
						thr.start();
					} else {
						synchronized(this) {
							// Requeue repeating syncers, drop the others.
							if(reg.repeat) {
								// Requeueing waits until the queue iterator is finished.
								toRequeue.add(reg.network);
							} else {
								// A non-repeating entry that cannot start now is dropped for good.
								it.remove();
							}
						}
					}
				}
			}
			}
			for(it = toRequeue.iterator(); it.hasNext(); ) {
				this.registrationQueue.requeueSyncer((Network3)it.next());
			}
			// 3 - Now, we're finally done and we'll conserve a bit of cycles
			// by just going into a wait() on a monitor.
			synchronized(this) {
				try {
					// The wait ends on notifyChange or after 5 s, so due times are checked at
					// least that often.
					this.wait(waitTimeoutMillis);
				} catch(InterruptedException e) { }
			}
			// Sleep for a little bit, then we'll wake again shortly.
			try { Thread.sleep(50); } catch(InterruptedException intEX) { }
		}
	}
	private void pause() {
		synchronized(this) {
			try {
				this.wait(waitTimeoutMillis);
			} catch(InterruptedException e) { }
		}
		try { Thread.sleep(50); } catch(InterruptedException e) { }
	}
	public final void notifyChange() {
		SysEvent.debug("Templar notifying of change");
		// A notify sent while the templar is not waiting is lost. The 5-second timeout bounds the
		// delay.
		synchronized(this) { this.notify(); }
		SysEvent.debug("Templar notify of change over");
	}
	/**
	 * A null network returns false. An already queued network returns true with nothing changed.
	 * New entries repeat.
	 */
	public final synchronized boolean register(Network3 newSyncer) {
		if(newSyncer == null) return false;
		// 1 - Check if the syncer is already queued.  We'll return true if it is.
		if(this.registrationQueue.findSyncer(newSyncer) != null) return true;
		// 2 - Otherwise, register it within the registration queue.
		RegisteredNetwork qnw = new RegisteredNetwork(newSyncer);
		qnw.repeat = true; this.registrationQueue.add(qnw);
		SysEvent.logEvent(9, 999, null, "RegistrationQueue : added syncer for network " + newSyncer.network.name);
		SysEvent.debug("Templar registered background syncer for network " + newSyncer.network.name);
		// 3 - finally, notify the templar.
		this.notifyChange();
		//
		return true;
	}
	/**
	 * Returns false when the network is not queued; requestSync then registers it.
	 */
	public final synchronized boolean requeue(Network3 remSync) {
		if(remSync == null) return false;
		// 1 - Check if the syncer is queued.  We'll return false if it isn't.
		if(this.registrationQueue.findSyncer(remSync) == null) return false;
		// 2 - Otherwise, requeue it.
		this.registrationQueue.requeueSyncer(remSync);
		// 3 - Finally, notify the templar.
		this.notifyChange();
		//
		return true;
	}
	/**
	 * Returns true only if an entry was removed, and only then wakes the templar.
	 */
	public final synchronized boolean deregister(Network3 remSync, boolean waitFor) {
		// Remove the syncer from the registration queue.
		if(remSync == null) return false;
		RegisteredNetwork reg = null;
		boolean retval = false;
		//
		if((reg = registrationQueue.findSyncer(remSync)) != null)
			retval = this.registrationQueue.removeSyncer(remSync);
		// Then, notify the templar if it was removed.
		if(retval) {
			SysEvent.debug("Templar deregistered background syncer for network " + remSync.network.name);
			this.notifyChange();
		}
		return retval;
	}
	/**
	 * Gives the existing demand thread, then a background thread for the same network, and only
	 * then a new, unstarted demand thread.
	 */
	public final synchronized NetworkThread getDemandSyncer(Network3 forSync) {
		if(forSync == null) return null;
		NetworkThread retval = null;
		//
		// 1 - Look for the thread in the on-demand vector.
		if((retval = this.demandThreads.findByAddress(forSync.network)) != null)
			return retval;
		// 2 - Look for it in the background vector.
		if((retval = this.backgroundThreads.findByAddress(forSync.network)) != null)
			return retval;
		// 3 - Otherwise create a new on-demand thread that reports back when finished.
		retval = this.demandThreads.addThreadSyncer(forSync);
			// The templar hears when the thread finishes, so it wakes and reaps it.
			retval.addFinishListener(this);
		// Finally, we can notifyChange.  Our 'retval' object will be a populated object, hence
		// ready to be started.
		this.notifyChange();
		//
		return retval;
	}
	@Override
	public final void onFinished() { this.notifyChange(); }
	/**
	 * Same steps as the background sweep in run().
	 */
	private void reapDeadBackgroundThreads() {
		NetworkThread thr = null;
		RegisteredNetwork retval = null;
		for(Iterator it = this.backgroundThreads.iterator(); it.hasNext(); ) {
			thr = (NetworkThread)it.next();
			if(!thr.isAlive()) {
				SysEvent.debug("Templar found dead background thread");
				synchronized(this) {
					retval = this.registrationQueue.findSyncer(thr.owner);
					it.remove();
					if(retval != null) {
						retval.thread = null;
						if(retval.repeat)
							this.registrationQueue.requeueSyncer(retval.network);
						else
							this.registrationQueue.removeSyncer(retval.network);
					} else SysEvent.debug("Templar cannot find a queued syncer for the dead background thread");
				}
			}
		}
	}
	/**
	 * Same steps as step 2 of run().
	 */
	private void startBackgroundThreads() {
		Iterator it = null;
		Vector toRequeue = new Vector();
		RegisteredNetwork reg = null;
		RegisteredNetwork taken = null;
		NetworkThread thr = null;
		//
		for(it = this.registrationQueue.iterator();
			it.hasNext() && this.backgroundThreads.size() < this.globalPoolSize; ) {
			//
			reg = (RegisteredNetwork)it.next();
			if(reg == null) continue;
			if(reg.thread == null) {
				// Try to start the sync for this.
				taken = reg;
				if(this.hasSyncCapacity(reg.network)
					   && this.shouldStartBackground(reg.network)) {
					//
					SysEvent.debug("Templar starting new background thread");
					synchronized(this) {
						thr = this.backgroundThreads.addThreadSyncer(taken.network);
							thr.addFinishListener(this);
						reg.thread = thr;
						reg.repeat = true;
					}
					// Set up the actual syncing stuff, addControl the thread details.
					taken.network.syncer.abort();
					thr.setPriority(Thread.NORM_PRIORITY - 1);
					thr.start();
				} else {
					synchronized(this) {
						// Requeue repeating syncers, drop the others.
						if(reg.repeat) {
							toRequeue.add(reg.network);
						} else {
							it.remove();
						}
					}
				}
			}
		}
		for(it = toRequeue.iterator(); it.hasNext(); ) {
			this.registrationQueue.requeueSyncer((Network3)it.next());
		}
	}
	/**
	 * Same steps as the demand sweep in run().
	 */
	private void reapDeadDemandThreads() {
		NetworkThread thr = null;
		for(Iterator it = this.demandThreads.iterator(); it.hasNext(); ) {
			thr = (NetworkThread)it.next();
			if(!thr.isAlive()) {
				SysEvent.debug("Templar found dead demand thread");
				Network3 owner = thr.owner;
				synchronized(this) {
					it.remove();
					this.registrationQueue.requeueSyncer(owner);
				}
			}
		}
	}
	private boolean hasSyncCapacity(Network3 syncWith) {
		// Returns false when there is no network, when the bridge root lookup throws or gives
		// null, or when this network already has a background thread. It also returns false when
		// gatewayPoolSize threads already share its bridge root: with the default 3, a fourth
		// network behind one root waits.
		if(syncWith.network == null) return false;
		// We do this lookup only once.
		Network2 root = null;
		try {
			root = syncWith.network.findBridgeRoot();
		} catch(Exception e) {
			return false; // no good
		}
		if(root == null)
			return false; // no bridge root found.
		int networkCount = 0;
		//
		Iterator it = null;
		NetworkThread backgroundThread = null;
		Network3 other = null;
		//
		for(it = this.backgroundThreads.iterator(); it.hasNext(); ) {
			backgroundThread = (NetworkThread)it.next();
			if((other = backgroundThread.owner) != null) {
				if(other == syncWith) return false; // Already being synced.
				// Check here how many networks are from the same gateway.
				Network2 otherRoot = null;
				if(other.network != null)
					if((otherRoot = other.network.findBridgeRoot()) != null)
						if(otherRoot == root)
							networkCount++;
			}
		}
		if(networkCount >= this.gatewayPoolSize) {
			SysEvent.debug("Syncer local network already has too many networks syncing.");
			return false;
		}
		return true;
	}
	private boolean shouldStartBackground(Network3 syncWith) {
		// Checks in this order: no demand sync, state "running", no "sync" activity, sync enabled,
		// and due time strictly passed.
		if(this.demandThreads.contains(syncWith)) return false;
		if(!syncWith.network.interfaceState.equals("running"))
			return false;
		if(syncWith.network.syncState.equals("syncing"))
			return false;
		if(!syncWith.network.scheduled)
			return false;
		if(System.currentTimeMillis() > syncWith.nextSyncDue.getTime())
			return true;
		//
		return false;
	}
	/**
	 * This method retrieves a debug dump at the time of this method being called.
	 */
	@Override
	public final DebugStrings getDebugStrings() {
		DebugStrings retval = new DebugStrings();
		retval.add("Sync Templar:");
		//
		retval.add("  Networks in background sync queue : " + registrationQueue.size());
		Iterator it = null;
		for(it = registrationQueue.iterator(); it.hasNext(); )
			retval.addAll(((RegisteredNetwork)it.next()).debugStrings().indentBy(2));
		//
		retval.add("  Maximum size of background sync pool : " + this.globalPoolSize);
		retval.add("  Current background syncs : " + this.backgroundThreads.size());
		retval.add("  Current on-demand syncs : " + this.demandThreads.size());
		NetworkThread thr = null;
		for(it = demandThreads.iterator(); it.hasNext(); ) {
			thr = (NetworkThread)it.next();
			retval.addAll(thr.owner.getDebugStrings().indentBy(2));
		}
		//
		return retval;
	}
	/** Changes the number of simultaneous background syncs that will be
	 * allowed; sizes outside the allowed range are ignored.
	 * @param newSize the size that is required. */
	private void setGlobalPoolSize(int newSize) {
		// Accepts 1 to 1000 inclusive; other sizes are ignored without notice.
		if(newSize >= minPoolSize
		   && newSize <= maxPoolSize)
			this.globalPoolSize = newSize;
	}
}
