/*
 * One output channel of a DIN unit. Its level comes from its own group slot, optionally combined
 * with logic slots 12 to 15, and is then filtered by the owning unit's getScore. The Current
 * parameter exposes the override level set from current-sense readings.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusUnit;

import unnamed.IntParameter;
import unnamed.ParameterHook;

public class CBusDinProTerminal extends CBusTerminal
{
	private int reserved;

	private int logicAssignment = 0;

	private int level = 0;

	private int maxLevel = 255;

	private int overrideLevel = 0;

	private boolean overrideSet = false;

	public CBusDinProTerminal(CBusUnit owner, int index)
	{
		this.properties.add(current);
		this.unit = owner;
		this.unitIndex = index;
		this.eventSource.setNameFromId(index + 1, owner, true);

		// All 16 group entries start at 255.
		for (int x = 0; x < 16; x++)
			groups[x] = 255;
	}

	/**
	 * Each read recalculates first, so getLevel also updates the stored level.
	 */
	@Override
	public final int getLevel()
	{
		recalculate();
		return level;
	}

	@Override
	public final void setLevel(int avail)
	{
		level = avail;
	}

	/**
	 * The low four bits of logicAssignment pick slots 12 to 15, and bit 7 chooses the highest
	 * rather than the lowest level. For 0x85, with its own slot at 100, slot 12 at 150 and slot 14
	 * at 50, greater mode gives 150. That value then goes through getScore with minLevel and
	 * maxLevel.
	 */
	@Override
	public final synchronized void recalculate()
	{
		int current = unit.getSlot(unitIndex).getLevel();
		int ret = current;
		int mask = logicAssignment & 15;
		greaterMode = (logicAssignment & 128) != 0;
		for (int x = 0; x < 4; x++)
			{
				if ((mask & 1) != 0)
					{
						int slotLevel = unit.getSlot(12 + x).getLevel();
						if (greaterMode)
							{
								if (slotLevel > ret)
									ret = slotLevel;
							}
						else
							{
								if (slotLevel < ret)
									ret = slotLevel;
							}
					}
				mask >>>= 1;
			}
		level = unit.getScore(level, ret, minLevel, maxLevel);
	}

	@Override
	public final void reset()
	{
	}

	@Override
	public final void setOverrideLevel(int level)
	{
		this.overrideLevel = level;
		this.overrideSet = true;
	}

	/**
	 * Returns -1 until setOverrideLevel has been called once.
	 */
	@Override
	public final int getOverrideLevel()
	{
		if (overrideSet)
			return this.overrideLevel;

		return -1;
	}

	/**
	 * Returns true only when the value changes; readLogicAssignments counts each such return as a
	 * change.
	 */
	final boolean setLogicAssignment(int la)
	{
		if (this.logicAssignment != la)
			{
				this.logicAssignment = la;
				return true;
			}

		return false;
	}

	@Override
	final String describe()
	{
		String desc = "";

		CBusUnit unit = this.unit;
		int thisT = this.unitIndex;
		int mask = logicAssignment & 15;
		for (int x = 0; x < 4; x++)
			{
				if ((mask & 1) != 0)
					{
						CBusUnit slotUnit = this.unit;
					}
				mask >>>= 1;
			}

		if (desc.length() > 1)
			return desc.substring(0, desc.length() - 1);

		return desc;
	}

	// ParAMETERS/////////////////////////////////////////////////////////
	IntParameter current = new IntParameter("Current",
			"Current flowing in this terminal",
			2,
			8,
			new ParameterHook()
			{
				@Override
				public final void beforeRead()
				{
					current.value = getOverrideLevel();
				}
			}, 0,
			-1,
			Integer.MAX_VALUE);

}
