/*
 * DIN dimmer unit that keeps sixteen per-channel levels starting at 255, replaces them from a
 * firmware read, and clamps requested levels between a minimum and a maximum.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;

public class CBusDinProDimmerUnit extends CBusDinProOutputUnit
{

	public CBusDinProDimmerUnit(CBusNetwork network, int unitAddress, String description, String projectName, int firmware, int category, int flags) 
	{
		super(network, unitAddress, description, projectName, firmware, category, flags);
		
		for(int i = 0; i < 16; ++i)
		{
	        this.levels[i] = 255;
	    }
	
	}

	 public CBusDinProDimmerUnit(int unitAddress, CBusNetwork network, int unitType, String unitName) 
	 {
        super(unitAddress, network, unitType, unitName);
        
        for(int i = 0; i < 16; ++i) 
        {
            this.levels[i] = 255;
        }

    }
	 
    @Override
    final boolean readExtended(Address address) 
    {
    	int[] levelInfo;
        // Only a read whose length equals terminalCount is accepted; otherwise false is returned
        // and the levels keep their previous values.
        if((levelInfo = this.readFirmware(address, 14)) == null) 
        {
            return false;
        } else if(levelInfo.length != this.terminalCount) 
        {
            return false;
        } else 
        {
            for(int i = 0; i < this.terminalCount; ++i) 
            {
                this.levels[i] = levelInfo[i];
            }

            return true;
        }
    }

    @Override
    public int getScore(int current, int level, int minimum, int maximum) 
    {
        int result = level;

        // When this unit is not the owner and bit value 4 of changeCount is set, the current level
        // is returned unchanged.
        if(!this.getOwner() && (this.changeCount & 4) != 0) 
        {
            return current;
        }

        // Minimum is applied before maximum: level 10 with minimum 20 and maximum 200 gives 20,
        // level 250 gives 200, and zero is not raised.
        if(result > 0 && result < minimum) 
        {
            result = minimum;
        }

        if(result > maximum) 
        {
            result = maximum;
        }

        return result;
    }

    private int[] levels = new int[16];
}
