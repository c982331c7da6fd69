package com.brinono.cgate.cbus.sync;

import java.util.EventObject;

import com.brinono.cgate.sys.SysEvent;

import unnamed.NetworkSync;

/**
 * Raised when a network sync run ends; it logs the end of the run.
 */
public class NetworkSyncFinishedEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    public NetworkSyncFinishedEvent(NetworkSync source)
    {
        super(source);
        // Logged on construction, so every event object made writes one entry, even if it is never
        // dispatched.
        SysEvent.logEvent(9, 762, null, "Network sync run finished");
    }
}
