/*
 * Terminal type whose constructor only hands its unit and address to the parent.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusUnit;

public class WirelessTerminal extends CBusDinProTerminal
{
	public WirelessTerminal(CBusUnit u, int address)
	{
		super(u, address);
	}
}
