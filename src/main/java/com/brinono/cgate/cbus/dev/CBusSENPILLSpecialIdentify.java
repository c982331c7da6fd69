package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;
import unnamed.UnitStatusRequest;

public class
CBusSENPILLSpecialIdentify extends CBusSENPILLUnit
{
public
CBusSENPILLSpecialIdentify(CBusNetwork 	idNetwork,
					int				idUnitAddress,
					String 			Name,
					String			LabelToDisplay,
					int				idGroupAddress,
					int 			Slot,
					int				Options)
{
super(idNetwork,idUnitAddress,Name,LabelToDisplay,idGroupAddress,Slot,Options);
}

private
CBusSENPILLSpecialIdentify(int		idUnitAddress,CBusNetwork idNetwork)
{
super(idUnitAddress,idNetwork);
}

/** Queries the CBusUnit with the specified <a>HybridAddress</a> for the current values of
any parameters defining the unit's operating mode.
@param idAddress The <a>HybridAddress</a> of the device to read parameters for.
@return <b>true</b> if the query succeeded, and <b>false</b> otherwise.
*/
@Override
public boolean
readUnitMode(Address	idAddress)
{
UnitStatusRequest myUnitStatusRequester = new UnitStatusRequest();
int[] tempReadings =  myUnitStatusRequester.queryTrimmedValues22(idAddress,network,this.address);

// A reply must contain exactly seven readings to be accepted.
if (tempReadings == null || tempReadings.length != 7)
{
// On failure every reading is reset to -1 so that no stale values remain.
readings = new int[] { -1,-1,-1,-1,-1,-1,-1 };
return false;
}

readings = tempReadings;
return true;

}

}
