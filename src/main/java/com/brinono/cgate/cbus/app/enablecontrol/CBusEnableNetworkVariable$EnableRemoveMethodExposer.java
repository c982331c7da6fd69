/*
 * Backs the EnableRemove method by deleting the parent variable's saved-state file, whose name
 * getStateFile derives from the event-source address. It reports success even when no file
 * existed, since the result of delete is not checked.
 */
package com.brinono.cgate.cbus.app.enablecontrol;

import java.io.File;
import java.util.StringTokenizer;

import unnamed.MethodResult;
import unnamed.ParameterHook;
import unnamed.ResponseWriter;

class CBusEnableNetworkVariable$EnableRemoveMethodExposer extends ParameterHook {

    private CBusEnableNetworkVariable parent;

    CBusEnableNetworkVariable$EnableRemoveMethodExposer(CBusEnableNetworkVariable parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final MethodResult parseCommand(StringTokenizer argBuf, ResponseWriter writer) {
        File file = CBusEnableNetworkVariable.getStateFile(this.parent.eventSource.getAddress());
        file.delete();
        return new MethodResult(true);
    }
}
