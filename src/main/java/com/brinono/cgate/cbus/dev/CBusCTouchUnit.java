/*
 * Turns on downloadPage for each instance at construction; all other behaviour comes from
 * CBusOEMDazzaUnit.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

/**
 * <p>Title: C-Touch Unit class</p>
 * <p>Description: C-Touch control unit</p>
 */

public class CBusCTouchUnit extends CBusOEMDazzaUnit {
	
	public CBusCTouchUnit(CBusNetwork network, int id, String application,
			String group, int network_id, int unit_id, int network_flags) {
		super(network, id, application, group, network_id, unit_id, network_flags);
		downloadPage=true;
	}
	
	
}
