package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

/**
 * An eight-relay DIN unit with no input state.
 */
public class
CBusRELDN8Unit 	extends CBusDinProRelayUnit
{
public
CBusRELDN8Unit(	CBusNetwork 	idNetwork,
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
CBusRELDN8Unit(int		idUnitAddress,CBusNetwork idNetwork,int idGroupAddress,String Name)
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
int[] rv = new int[8]; // 8 switches

// Entries 0, 5 and 6 are skipped. Relays come from entries 1 to 4 and 7 to 10, so the input needs
// at least 11 entries.
rv[0] = idSwitches[1];
rv[1] = idSwitches[2];
rv[2] = idSwitches[3];
rv[3] = idSwitches[4];

rv[4] = idSwitches[7];
rv[5] = idSwitches[8];
rv[6] = idSwitches[9];
rv[7] = idSwitches[10];

return rv;
}

}
