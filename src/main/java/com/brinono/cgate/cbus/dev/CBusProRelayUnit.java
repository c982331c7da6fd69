/*
 * Models a Pro Relay Output unit that reuses the CBusDinProRelayUnit behaviour. Both constructors
 * pass their arguments on unchanged, and getOwner and getLabel2 are overridden to return true
 * directly.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

/** The CBusProRelayUnit class represents a Pro Relay Output unit. */
public class
CBusProRelayUnit 	extends CBusDinProRelayUnit
{
public
CBusProRelayUnit(	CBusNetwork 	idNetwork,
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
CBusProRelayUnit(int		idUnitAddress,CBusNetwork idNetwork,int idGroupAddress,String Name)
{
super(idUnitAddress,idNetwork,idGroupAddress,Name);
}

/** No Mode support */
@Override
protected boolean getOwner() { return true; }
@Override
protected boolean getLabel2() { return true; }

}
