/*
 * Input sensor unit that reuses the input unit's checks and adds a unit-mode read between the
 * supplied and extended checks. readUnitMode always returns true here, so it never fails the
 * result.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;

public class CBusInputSensorUnit extends CBusInputUnit
{
	public CBusInputSensorUnit(CBusNetwork network, int address, String model, String description, int flags, int applications, int guide)
	{
		super(network, address, model, description, flags, applications, guide);
	}
	
	public CBusInputSensorUnit(int address, CBusNetwork network)
	{
		super(address, network);
	}
	
	@Override
	public final boolean checkAll(Address address, int busType)
	{
		// &= runs every check in order, even after one fails.
		boolean ok = true;
		
		ok &= checkApplications(address);
		
		ok &= checkNetworkAddress(address);
		
		ok &= checkAddressRange(address, busType);
		
		ok &= checkArea(address, busType);
		
		ok &= accept(address);
		
		ok &= checkSupplied(address, busType);
		
		ok &= readUnitMode(address);
		
		ok &= checkExtended(address, busType);
		
		return ok;
	}
	
	public boolean readUnitMode(Address address)
	{
		return true;
	}
}
