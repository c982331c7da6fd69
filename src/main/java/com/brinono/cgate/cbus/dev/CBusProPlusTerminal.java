/*
 * Adds two read-only parameters to a universal terminal, both computed from the current status
 * each time they are read. LoadState comes from bit 3, and BallastControlError comes through
 * getFlagState. getModeName decodes the low three bits of the same status into a load type name.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusUnit;

import unnamed.ParameterHook;
import unnamed.StringParameter;

/** The CBusProPlusTerminal class represents a single load connected to the channel on a CBusProPlusDimmer output unit. */
public class
CBusProPlusTerminal 	extends CBusUniversalTerminal
{
StringParameter loadState = new StringParameter("LoadState", "The state of the Load", 2, 8, new ParameterHook() { public void beforeRead() { loadState.value = getLoadStateText(); } }, "unknown");
StringParameter ballastControlError;


public
CBusProPlusTerminal(CBusUnit idD,int idT)
{
super(idD,idT);

// Create the load parameters
this.properties.add(loadState);
ballastControlError = new StringParameter("BallastControlError", "A connected ballast control card is indicating an error", 2, 8, new ParameterHook() { public void beforeRead() { ballastControlError.value =  (getFlagState(112,96)); } }, "unknown");
this.properties.add(ballastControlError);

}

@Override
protected String getModeName()
{
if (status == -1) return "unknown";

// Only bits 0 to 2 select the type. For example, status 0x0A gives 2 (DALI), and values 5 to 7
// fall through to Reserved.
int idLType = (status&0x7);

switch (idLType)
{
case 0x0:	return "TE"; // Trailing Edge

case 0x1:	return "LE"; // Leading Edge

case 0x2:	return "DALI"; // DALI

case 0x3:	return "DSI";

case 0x4:	return "0-10V";



}

return "Reserved";

}

private String getLoadStateText()
{
if (status == -1) return "unknown";

// For example, status 0x0A gives 1 (on). A status of -1 is caught above, because its bits would
// otherwise read as on.
int idLType = ((status&0x8) >> 3);

switch (idLType)
{
case 0x0:	return "off";

case 0x1:	return "on";

}

return "unknown";

}

}
