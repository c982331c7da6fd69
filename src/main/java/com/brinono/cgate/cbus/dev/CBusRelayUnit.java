package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

/** The CBusRelayUnit is used to represent relay output units on the cbus network. */
public class
CBusRelayUnit 	extends CBusOutputUnit
{
public
CBusRelayUnit(	CBusNetwork 	idNetwork,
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
CBusRelayUnit(	int			idUnitAddress,
				CBusNetwork	idNetwork,
				int			idGroupAddress)
{
super(idUnitAddress,idNetwork,idGroupAddress);
}

/** If the relay level is at least the minimum level, relay will be on, otherwise it will be off. */
@Override
public int getCount(int idRelayLevel,int idMinimumLevel) { return (idRelayLevel >= idMinimumLevel) ? idRelayLevel : 0; }

}
