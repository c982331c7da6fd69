/*
 * Wireless unit variant that keeps the base readStatus result and reports a fixed page size of 42.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;

public class CBusWirelessPCI extends CBusWirelessUnit {
    public CBusWirelessPCI(CBusNetwork network, int unitAddress, String catalogNumber, String unitName, int serial, int catalogIndex,
	    int interfaceOptionsIndex) {
	super(network, unitAddress, catalogNumber, unitName, serial, catalogIndex, interfaceOptionsIndex);
    }

    private CBusWirelessPCI(int unitAddress, CBusNetwork network) {
	super(unitAddress, network);
    }

    @Override
    protected final boolean readStatus(Address r) {
	boolean b = true;
	// ANDing with true leaves the superclass result unchanged.
	return b & super.readStatus(r);
    }

    @Override
    protected final int getPageSize() {
	return 42;
    }
}
