package com.brinono.cgate.cbus.sync;

import java.util.Vector;

import unnamed.Network3;
import unnamed.RegisteredNetwork;

/**
 * The background sync queue: networks waiting for (or in) a sync, in the order they are served.
 */
public class CBusNetworkSyncerRegistrationQueue extends Vector
{
    private static final long serialVersionUID = 1L;

    /**
     * Matches by identity (==), not equals. Null entries are skipped, and the first match wins.
     */
    public final synchronized RegisteredNetwork findSyncer(Network3 network)
    {
        for (int i = 0; i < size(); i++)
        {
            RegisteredNetwork entry = (RegisteredNetwork) get(i);
            if (entry != null && entry.network == network)
            {
                return entry;
            }
        }
        return null;
    }

    /** Moves the network's entry to the back of the queue; false when it is not queued. */
    public final synchronized boolean requeueSyncer(Network3 network)
    {
        RegisteredNetwork entry = findSyncer(network);
        if (entry == null)
        {
            return false;
        }
        // Removes the first occurrence, then appends it. Both run under the same lock, so no other
        // call sees the entry missing.
        remove(entry);
        add(entry);
        return true;
    }

    public final synchronized boolean removeSyncer(Network3 network)
    {
        RegisteredNetwork entry = findSyncer(network);
        // Short-circuits, so nothing is removed when no entry is found.
        return entry != null && remove(entry);
    }
}
