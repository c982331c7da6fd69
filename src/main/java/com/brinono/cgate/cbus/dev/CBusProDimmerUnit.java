package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;

/** The CBusProDimmerUnit class represents a Pro Dimming Output unit. */
public class
CBusProDimmerUnit 	extends CBusDinProDimmerUnit
{
public
CBusProDimmerUnit(	CBusNetwork 	idNetwork,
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
CBusProDimmerUnit(int		idUnitAddress,CBusNetwork idNetwork,int idGroupAddress,String Name)
{
super(idUnitAddress,idNetwork,idGroupAddress,Name);
}

/** No mode queries supported */
@Override
protected boolean getOwner() { return true; }
/**
 * Mode settings are never written to this unit.
 */
@Override
protected boolean getLabel2() { return true; }

/** Clamps the level between the minimum and maximum levels */
@Override
public int
getScore(int idScene,int idD,int idMinimumLevel,int idMaximumLevel)
{
// Ensure a level less than the minimum is not used, although avoid levels
// less than the minimum in favour of zero level
if ( idD > 0 && idD < idMinimumLevel) idD = idMinimumLevel;
// Also ensure the level is not greater than the maximum
if (idD > idMaximumLevel ) idD = idMaximumLevel;
// If the minimum is above the maximum, the maximum takes precedence because it is applied last.
return idD;
}

/** Runs every unit check and reports whether all of them passed */
@Override
public boolean
checkAll(	Address	idAddress,
																int		idUnitAddress)
{
boolean

pass = true;

// Each check uses &= rather than &&, so every check still runs after one of them fails and all
// results are reported.
pass &= checkNetworkAddress(idAddress);
pass &= checkAddressRange(idAddress,idUnitAddress);
pass &= readGroupAddresses(idAddress);
pass &= checkSupplied(idAddress,idUnitAddress);
pass &= readOutputThresholds(idAddress);
pass &= readLogicAssignments(idAddress);
pass &= readExtended(idAddress);
pass &= checkCurrentSense(idAddress,idUnitAddress);
pass &= checkConfigThreshold(idAddress,idUnitAddress);
pass &= queryUnit(idAddress,idUnitAddress);
pass &= checkExtended(idAddress,idUnitAddress);

return pass;

}

@Override
protected boolean isValid(Address idUnitAddress)
{
boolean pass = true;

// All three checks always run, and the result is true only if every one passes.
pass &= readCurrentSense(idUnitAddress);
pass &= readFlags(idUnitAddress);
pass &= readOutputLevels(idUnitAddress);

return pass;
}


}
