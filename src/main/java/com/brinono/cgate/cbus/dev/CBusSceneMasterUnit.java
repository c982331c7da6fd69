package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;
import unnamed.Group2;

/**
 * Class representing a scene master input unit.
 */
public class CBusSceneMasterUnit extends CBusInputUnit
{
	private int state;

	private Group2 group;

	/**
	 * Creates a new CBusSceneMasterUnit object.
	 *
	 */
	public CBusSceneMasterUnit(CBusNetwork site, int address, String name, String value, int location, int group, int channel)
	{
		super(site, address, name, value, location, group, channel);
	}

	// Object cannot be created locally
	private CBusSceneMasterUnit(int address, CBusNetwork site)
	{
		super(address, site);
		this.groupSlotCount = 9;
	}

	/**
	 * Reads the group enables from the unit's parameters.
	 * @param request request for gettingthe values
	 */
	@Override
	final boolean accept(Address request)
	{
		

		int[] temp1;

		int[] temp2;

		int[] temp3;
			
		// All three parameter blocks must be read before any group value is set, so a failed read
		// leaves the groups as they were.
		if ((temp1 = readParameters(request, 80, 8))==null) return false;

		if ((temp2 = readParameters(request, 88, 8))==null) return false;

		if ((temp3 = readParameters(request, 96, 8))==null) return false;

		// The nine enables are picked from scattered offsets: 80-82 and 87, then 90 and 93, then
		// 96, 99 and 102.
		int[] gEnables = new int[9];

		gEnables[0] = temp1[0];
		gEnables[1] = temp1[1];
		gEnables[2] = temp1[2];
		gEnables[3] = temp1[7];

		gEnables[4] = temp2[2];
		gEnables[5] = temp2[5];

		gEnables[6] = temp3[0];
		gEnables[7] = temp3[3];
		gEnables[8] = temp3[6];

		for (int i = 0;i < 9;i++)
		{
			setGroupValue(i, gEnables[i]);
		}
		// The finally block is empty, so any exception from setActive still propagates out of
		// accept.
		try
		{
			network.getApplication(applications[1], true);
		}
		finally
		{}
		return true;
	}
	
	/**
	 * this unit does not need to check on load
	 */
	@Override
	public final boolean checkLoad(Address request) {return true;}

}
