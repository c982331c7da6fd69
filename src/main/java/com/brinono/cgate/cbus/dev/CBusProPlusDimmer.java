/*
 * Models a dimmer whose terminals are CBusProPlusTerminal objects. createTerminals builds them,
 * and readUnitMode fills each terminal's status from a single extended status query. Because
 * readUnitMode casts and updates the existing entries, terminals must be created before the mode
 * is read.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;
import unnamed.UnitStatusRequest;

/** The CBusProPlusDimmer class represents a Pro Plus Universal Dimming Output unit. */
public class
CBusProPlusDimmer 	extends CBusUniversalDimmer
{
public
CBusProPlusDimmer(	CBusNetwork 	idNetwork,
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
CBusProPlusDimmer(int	idUnitAddress,CBusNetwork idNetwork,int idGroupAddress,String Name)
{
super(idUnitAddress,idNetwork,idGroupAddress,Name);
}

/** Reset the Terminals to their default states. */
@Override
public synchronized void
createTerminals(int idTerminalCount)
{
// This line runs on every call, even when the count is rejected, so any earlier terminals are
// discarded.
terminals = new CBusProPlusTerminal[16];

// A count outside 1 to 16 leaves terminalCount unchanged and the new array empty.
if (idTerminalCount <= 0 || idTerminalCount >= 17) return;
terminalCount = idTerminalCount;

for(int i = 0;i<terminalCount;i++)
{
if (terminals[i] == null) { terminals[i] = new CBusProPlusTerminal(this,i);	}

}

}

/** Reads the extended status of every terminal. */
@Override
protected boolean
readUnitMode(Address idUnitAddress)
{
UnitStatusRequest myExtendedStatus = new UnitStatusRequest();
int[] idStatusValues = myExtendedStatus.queryValues23(idUnitAddress,network,this.address);

// If the reply length differs from terminalCount, the whole reply is rejected, so no terminal is
// updated from a partial reading.
if (idStatusValues == null || idStatusValues.length != this.terminalCount) return false;

for(int i = 0;i<this.terminalCount;i++)
{
CBusProPlusTerminal myTerminal = (CBusProPlusTerminal)terminals[i];
myTerminal.setStatus(idStatusValues[i]);
}

return true;
}

}
