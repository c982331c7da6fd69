/*
 * Input unit variant of the I/O unit with its own full check sequence and a level read that starts
 * at parameter 1 instead of 20. The address-and-network constructor fixes four group slots.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;
import unnamed.RunFlagPacket;

public class CBusInputUnit extends CBusIOUnit
{
	public CBusInputUnit(CBusNetwork network, int address, String model, String description, int flags, int applications, int guide)
	{
		super(network, address, model, description, flags, applications, guide);
	}
	
	public CBusInputUnit(int address, CBusNetwork network)
	{
		super(address, network);
		
		// Only this constructor sets four slots; the other leaves groupSlotCount as the superclass
		// set it.
		this.groupSlotCount = 4;
	}
	
	@Override
	public boolean checkAll(Address address, int busType)
	{
		boolean ok = true;
		
		ok &= checkApplications(address);
		
		ok &= checkNetworkAddress(address);
		
		ok &= checkAddressRange(address, busType);
		
		ok &= checkArea(address, busType);
		
		// accept binds slots to groups before checkSupplied and checkExtended run; &= keeps every
		// check running after a failure.
		ok &= accept(address);
		
		ok &= checkSupplied(address, busType);
		
		ok &= checkExtended(address, busType);
		
		return ok;
	}
	
	@Override
	boolean accept(Address address)
	{
		int[] appSettings;
		if ((appSettings = readParameters(address, 80, this.groupSlotCount)) == null) {
			return false;
		}
		for (int i = 0; i < this.groupSlotCount; i++) {
			setGroupValue(i, appSettings[i]);
		}
		return true;
	}
	
	@Override
	public boolean checkLoad(Address address)
	{
		RunFlagPacket ioCmd = new RunFlagPacket();
		ioCmd.context = address;
		
		ioCmd.setNetwork(this.network);
		// Values start at parameter 1 here, against 20 in CBusIOUnit.
		ioCmd.setup(this.address, 1, this.groupSlotCount);
		try
		{
			ioCmd.send();
		}
		catch (CBusCommandException cce)
		{
			cce.report();
			// A failed send also sets state 4 on the unit. A null reply returns false and leaves
			// the state as it was.
			setState(4);
			return false;
		}
		int[] appSettings;
		if ((appSettings = ioCmd.readRange(1, this.groupSlotCount)) == null) {
			return false;
		}
		for (int i = 0; i < this.groupSlotCount; i++)
		{
			this.slots[i].value = appSettings[i];
			if (this.groups[i] != null) {
				this.groups[i].setLevel(appSettings[i]);
			}
		}
		return true;
	}
}
