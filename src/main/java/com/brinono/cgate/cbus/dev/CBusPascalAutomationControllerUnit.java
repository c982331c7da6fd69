/*
 * Models a unit that takes all its behaviour from CBusOEMDazzaUnit and only adds a constructor
 * that passes every argument on unchanged.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

public class
CBusPascalAutomationControllerUnit	extends CBusOEMDazzaUnit
{
public
CBusPascalAutomationControllerUnit(	CBusNetwork 	idNetwork,
									int				idUnitAddress,
									String 			Name,
									String			LabelToDisplay,
									int				idGroupAddress,
									int 			Slot,
									int				Options)
{
super(idNetwork,idUnitAddress,Name,LabelToDisplay,idGroupAddress,Slot,Options);
}
}
