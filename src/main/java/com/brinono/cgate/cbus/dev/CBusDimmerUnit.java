/*
 * Dimmer output unit that derives each channel's power from its load rating and level, and raises
 * low nonzero levels to a minimum.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

public class CBusDimmerUnit extends CBusOutputUnit
{

    public CBusDimmerUnit(CBusNetwork network, int unitAddress, String description, String projectName, int firmware, int category, int flags) 
    {
        super(network, unitAddress, description, projectName, firmware, category, flags);
    }

	private CBusDimmerUnit(int unitAddress, CBusNetwork network, int unitType) 
	{
        super(unitAddress, network, unitType);
    }

	@Override
	public final void onTick(int channel)
	{
        // Load scales linearly with level over the 0..255 range, e.g. load rating 1000 at level 128
        // gives 501.
        this.terminals[channel].power = this.terminals[channel].loadValue * this.terminals[channel].level / 255L;
    }

    @Override
    public final int getCount(int level, int minimum) 
    {
        // Zero passes through unchanged, so a channel that is off stays off; a nonzero level below
        // the minimum is raised, e.g. level 10 with minimum 25 gives 25.
        int result = level;
        if(level > 0 && result < minimum) {
            result = minimum;
        }

        return result;
    }
}
