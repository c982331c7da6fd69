/*
 * Key input unit that adds nothing to the input unit; its address-and-network constructor is
 * private.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

public class CBusKeyInputUnit extends CBusInputUnit
{
	public CBusKeyInputUnit(CBusNetwork network, int address, String model, String description, int flags, int applications, int guide)
	{
		super(network, address, model, description, flags, applications, guide);
	}
	
	private CBusKeyInputUnit(int address, CBusNetwork network)
	{
		super(address, network);
	}
}
