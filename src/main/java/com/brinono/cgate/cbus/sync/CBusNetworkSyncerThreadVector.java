package com.brinono.cgate.cbus.sync;

import java.util.Vector;

import unnamed.Network2;
import unnamed.Network3;
import unnamed.NetworkThread;

/**
 * Sync threads, one per network being synced.
 */
public class CBusNetworkSyncerThreadVector extends Vector
{
    private static final long serialVersionUID = 1L;

    /** Creates (unstarted) and keeps a sync thread for the network. */
    public final synchronized NetworkThread addThreadSyncer(Network3 network)
    {
        NetworkThread thread = new NetworkThread(network);
        add(thread);
        return thread;
    }

    /** The thread syncing the given network, or null. */
    public final synchronized NetworkThread findByAddress(Network2 network)
    {
        for (int i = 0; i < size(); i++)
        {
            NetworkThread thread = (NetworkThread) get(i);
            // Threads with no owner are skipped. A match needs the very same network object.
            if (thread.owner != null && thread.owner.network == network)
            {
                return thread;
            }
        }
        return null;
    }

    /** Whether a thread syncs the given network (a Network3). */
    @Override
    public final synchronized boolean contains(Object network)
    {
        for (int i = 0; i < size(); i++)
        {
            NetworkThread thread = (NetworkThread) get(i);
            // True for the thread object itself or for its owner, both compared by identity.
            // equals is never used here.
            if (thread == network || thread.owner == network)
            {
                return true;
            }
        }
        return false;
    }
}
