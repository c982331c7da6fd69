/*
 * Provides the shared write path for a PCI parameter: register the address with the network, read
 * the parameter's current value, and store the new value only if it differs. Any failed step
 * throws CBusNetworkException.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.cbus.core.CBusUnit;

import unnamed.Address;
import unnamed.ExtendedReplyParser;
import unnamed.UnitCommand;

public class CBusBaseUnit extends CBusUnit {

	public CBusBaseUnit(CBusNetwork network, int i, String s, String s2,
			int j, int k, int l) {
		super(network, i, s, s2, j, k, l);		
	}

	public CBusBaseUnit(int id, CBusNetwork network) {
		super(id, network);
	}

	public final void writePciParam(Address address, int i, int j) throws CBusNetworkException
	{
		network.registerAddress(address, this.address);
		ExtendedReplyParser rdep = new ExtendedReplyParser();
		rdep.context = address;
		rdep.setNetwork(network);
    	
		// Requests one value of parameter i; a failed execute, or any reply other than exactly one
		// value, throws.
		rdep.setupReply(this.address,i,1);
    	try {
    		rdep.execute();
    	} catch (CBusCommandException enp) {
    		throw new CBusNetworkException("Failed recalling PCI param");
    	}
    	
    	int val[]=rdep.readFirst(0);
    	
    	if ((val==null)||(val.length!=1))
    		throw new CBusNetworkException("Failed recalling PCI param (no response)");
    	// If the parameter already holds j, nothing is sent; for example, writing 5 to 0x42 when
    	// it reads 5 makes no store.
    	if (val[0]!=j){
    		// store the new value only when it differs
    		UnitCommand sal=new UnitCommand();
    		sal.context = address;
    		sal.setNetwork(network);
    		// Stores j with unit command 151; a failed execute, a negative acknowledge or no
    		// response each throw.
    		sal.sendUnitCommand(this.address, i, 151, j);
    		
        	try {
        		sal.execute();
        	} catch (CBusCommandException enp) {
        		throw new CBusNetworkException("Failed storing PCI param");
        	}
			
    		if (sal.hasResponse()) {
				if (sal.isNegativeAck())
					throw new CBusNetworkException("Failed storing PCI param (negative acknowledge)");
			}
			else
				throw new CBusNetworkException("Failed storing PCI param (no response)");
    	}
	}
	

	
	
}
