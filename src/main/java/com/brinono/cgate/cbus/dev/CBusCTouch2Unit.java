package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;

/**
 * <p>Title: C-Touch 2 Unit class</p>
 * <p>Description: C-Touch 2 control unit</p>
 */

public class CBusCTouch2Unit extends CBusCTouchUnit {
	
	public CBusCTouch2Unit(CBusNetwork network, int id, String application,
			String group, int network_id, int unit_id, int network_flags) {
		super(network, id, application, group, network_id, unit_id, network_flags);		
	}
	
	
	public final boolean readUnitMode(Address address) {
		int prms[];

		// When this unit is the network's unit given by getUnitLimit, no name block is read and
		// false is returned.
		if (network.getUnitLimit()==this.getCount()) return false;
		
		// Reads 0x10 values from 0x10020c and decodes them into the slot name.
		if((prms = readBlock(address, 0x10020c,0x10,true)) == null) return false;

		setProjectName(decodeName(prms));

		return(true);
	}
	
}
