/*
 * Wireless PCI unit that registers itself as the network's local unit when constructed and writes
 * three PCI parameters in accept. The enabled flag chooses the value written to parameter 66.
 * onParameterChange and reconfigure both rewrite the parameters and then poll.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.sys.SysEvent;

import unnamed.Address;
import unnamed.PciLocal;

public class CBusWirelessPCILocal extends CBusWirelessUnit implements PciLocal {
    public CBusWirelessPCILocal(CBusNetwork network, int unitAddress, String catalogNumber, String unitName, int serial, int catalogIndex,
	    int interfaceOptionsIndex) {
	super(network, unitAddress, catalogNumber, unitName, serial, catalogIndex, interfaceOptionsIndex);
	network.setLocalUnit(unitAddress);
    }

    private CBusWirelessPCILocal(int unitAddress, CBusNetwork network) {
	super(unitAddress, network);
	this.network.setLocalUnit(unitAddress);
    }

    @Override
    protected final boolean readStatus(Address r) {
	return super.readStatus(r);
    }

    @Override
    protected final int getPageSize() {
	return 42;
    }

    /**
     * Writes the PCI parameters; parameter 66 gets 7 when enabled, 5 otherwise, matching
     * setLocalSalMode.
     */
    @Override
    public final void accept(Address r) throws CBusNetworkException {
	int mode = 5;
	if (enabled) {
	    mode = 7;
	}
	writePciParam(r, 48, 85);
	writePciParam(r, 66, mode);
	writePciParam(r, 33, 255);
	// Set only once all three writes are done.
	this.network.pciConfigured = true;
    }

    @Override
    public final void onClose(Address r) {
    }

    @Override
    public final boolean isReady() {
	return enabled;
    }

    @Override
    public final void onParameterChange(Address r) {
	setState(2);
	SysEvent.logEvent(3, 853, eventSource, "PCI parameter change detected");
	// CBusNetworkException from accept is swallowed, so the poll still runs after a failed write.
	try {
	    accept(r);
	} catch (CBusNetworkException e) {
	}
	poll(r, 9);
    }

    /**
     * Same rewrite and poll as onParameterChange, without the state change or the log event.
     */
    @Override
    public final void reconfigure(Address r) {
	try {
	    accept(r);
	} catch (CBusNetworkException e) {
	}
	poll(r, 9);
    }

    @Override
    public final void setLocalSalMode(Address r, boolean b) throws CBusNetworkException {
	int mode = 5;
	if (b) {
	    mode = 7;
	}
	// enabled changes only after the write returns, so if writePciParam throws, the flag keeps its
	// old value.
	writePciParam(r, 66, mode);
	enabled = b;
    }

    /**
     * Starts true, so accept writes 7 to parameter 66 and isReady reports true until
     * setLocalSalMode turns it off.
     */
    private boolean enabled = true;
}
