package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.sys.SysEvent;

import java.util.Vector;

import unnamed.Address;
import unnamed.MmiQuery;
import unnamed.MmiResultSet;
import unnamed.Network2;

/**
 * <p>Title: C-Touch 2 Special Unit class</p>
 * <p>Description: Special device that resets the network when it is closed.</p>
 */

public class CBusCTouch2SpecialUnit extends CBusCTouch2Unit {
	
	public CBusCTouch2SpecialUnit(CBusNetwork network, int id, String application, String group, int network_id, int unit_id, int network_flags) {
		super(network, id, application, group, network_id, unit_id, network_flags);		
	}
	
	/**
	 * Blocks the calling thread for at least 6 seconds, 3 seconds on each side of the reset.
	 */
	public final void onClose(Address address) {
		//reset network on this address
		SysEvent.logEvent(9,999,eventSource,
				"Resetting network for CBusCTouch2SpecialUnit.");

		//delay 3s
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e1) {
			//
		}
		
		
		//reset..
		try {
			// A failed reset is ignored and the scan below still runs.
			network.resetInterface(address);
		} catch (CBusNetworkException e) {
		}

		
		//delay 3s
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e2) {
			//
		}
		
		
		//collect the units present on the network
		try {
			MmiQuery mmi=new MmiQuery(network);
    		Vector devlist=new Vector();
    		MmiResultSet result;
    		result=mmi.readMmi(address, null,true);
    		// Every unit number below UNIT_COUNT is tested; devlist is built but not used after
    		// this loop.
    		for (int i=0;i<Network2.UNIT_COUNT;i++)
    			if (result.isOn(i)) {
    				devlist.add(new Integer(i));
    			}
		} catch (CBusNetworkException e) {
			//
		}
		
		
	}
	
	
	
}
