package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

/**
 * An eight-relay DIN unit that also reports an input state, which is mapped as a ninth entry.
 */
public class
CBusRELDN8SPUnit 	extends CBusDinProRelayUnit
{
public
CBusRELDN8SPUnit(	CBusNetwork 	idNetwork,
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
CBusRELDN8SPUnit(int		idUnitAddress,CBusNetwork idNetwork,int idGroupAddress,String Name)
{
super(idUnitAddress,idNetwork,idGroupAddress,Name);
}

/** Override the adjustLevels function from CBusDinProRelayUnit to pick
the switches of this unit out of the reported values. */
@Override
protected int[]
adjustLevels(int[] idSwitches)
{
if (idSwitches == null) return null;
int[] rv = new int[9]; // 8 switches plus input state support

// Entries 0 and 5 to 6 of the reported array are not used. Relays 1 to 4 come from entries 1 to 4,
// relays 5 to 8 from entries 7 to 10, and the input comes from entry 11.
rv[0] = idSwitches[1];
rv[1] = idSwitches[2];
rv[2] = idSwitches[3];
rv[3] = idSwitches[4];

rv[4] = idSwitches[7];
rv[5] = idSwitches[8];
rv[6] = idSwitches[9];
rv[7] = idSwitches[10];
// The input array must hold at least 12 entries, or this throws ArrayIndexOutOfBoundsException.
rv[8] = idSwitches[11];

return rv;
}

}
