/*
 * Relay version of the DIN output unit. It adds a restrike-timing parameter read from bit 6 (value
 * 64) of changeCount, and turns every accepted level into full on, so outputs are either 0 or 255.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.BooleanParameter;
import unnamed.ParameterHook;

public class CBusDinProRelayUnit extends CBusDinProOutputUnit
{

	public CBusDinProRelayUnit(CBusNetwork net, int addr, String name,
			String detectedPart, int flags, int numberOfTerminals,
			int networkType)
	{
		super(net, addr, name, detectedPart, flags, numberOfTerminals,
				networkType);

		// restrikeTimingActive already exists here, because instance field initialisers run after
		// the superclass constructor returns and before this body.
		this.properties.add(restrikeTimingActive);
	}
	
	public CBusDinProRelayUnit(int dbIndex, CBusNetwork net, int maxTerminals, String defTypeStr)
	{
	    super(dbIndex, net, maxTerminals, defTypeStr);
	    
	    this.properties.add(restrikeTimingActive);
	}

	/**
	 * Same local-toggle rule as the parent, but any level at or above min and above zero becomes
	 * 255. With min 20, 10 gives 0 and 30 gives 255; with min 0, a level of 0 stays 0.
	 */
	@Override
	public final int getScore(int cur, int avail, int min, int max)
	{
		if (!getOwner())
			{
				if ((changeCount & 4) != 0)
					{
						return cur;
					}
			}

		if (avail < min)
			return 0;
		else if (avail > 0)
			return 255;

		return 0;
	}

	/**
	 * Reloads the terminal's restrike timer from its delay while the level is at or above its
	 * minLevel, and clears the timer otherwise.
	 */
	@Override
	public final void onTick(int terminal)
	{
		if (terminals[terminal].level >= terminals[terminal].minLevel)
			{
				terminals[terminal].restrikeTimer = terminals[terminal].restrikeDelay;
			}
		else
			terminals[terminal].restrikeTimer = 0;
	}

	/////////////////////////////////////////////////////////////////////

	BooleanParameter restrikeTimingActive = new BooleanParameter(
			"RestrikeTimingActive",
			"Flag indicating that the unit has active restrike timing.",
			2,
			8,
			new ParameterHook()
			{
				@Override
				public final void beforeRead()
				{
					restrikeTimingActive.value = (changeCount & 64) > 0;
				}
			}, false);
}
