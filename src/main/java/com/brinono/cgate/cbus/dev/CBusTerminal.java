/*
 * Computes a channel's level from its table of up to 16 group addresses. recalculate takes the
 * highest or lowest known group level and passes it through the owning unit's getCount with
 * minLevel. reset then notifies the unit through onTick and logs power only when it has changed.
 * Each parameter's beforeRead hook copies a cached field, and reading Level recalculates first
 * when a unit is attached; only Load and Name accept writes. Methods that reach the unit need the
 * two-argument constructor, since the no-argument one leaves unit null.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.sys.SysEvent;

import unnamed.IntParameter;
import unnamed.LongParameter;
import unnamed.ManagedObject;
import unnamed.ParameterHook;
import unnamed.StringParameter;

/**
 * One output channel of a C-Bus unit, exposing its level, power, load,
 * groups, logic and name as parameters.
 */
public class CBusTerminal extends ManagedObject
{
	int level;
	long loadValue;
	String name;
	int unitIndex;
	CBusUnit unit;
	boolean greaterMode;
	/**
	 * Lowest level the load is driven at; levels below it are clamped by the unit.
	 */
	int minLevel = 0;
	/**
	 * Set when the unit reports the terminal's flag bit.
	 */
	boolean flagged = false;
	/**
	 * Restrike countdown of the terminal and the delay it is reloaded with.
	 */
	long restrikeTimer = 0;
	long restrikeDelay = 0;
	/**
	 * Group address per slot, where 0xff marks an empty slot; both constructors fill every slot
	 * with it, and recalculate and describe skip it.
	 */
	int[] groups = new int[16];
	public long power = 0;
	/**
	 * Power value last logged by reset, so unchanged power is not logged again.
	 */
	private long lastPower = 0;
	private String unusedString;
	private int unusedInt;
	private String unusedText;

	public CBusTerminal ()
	{
		// levelSetting comes from a field initializer, which runs before this body, so it can be
		// registered first.
		this.properties.add(this.levelSetting);

		this.powerSetting = new LongParameter(
			"Power",
			"The power output level of this terminal",
			2,
			8,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					powerSetting.value = power;
				}
			},
			0L,
			0L,
			Long.MAX_VALUE);

		this.properties.add(this.powerSetting);

		// Load is writable; a write stores the value and runs reset through setLoad.
		this.loadSetting = new LongParameter(
			"Load",
			"The power rating of the load connected to this terminal",
			2,
			3,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					loadSetting.value = loadValue;
				}

				@Override
				public void afterWrite()
				{
					setLoad(loadSetting.value);
				}
			},
			0L,
			0L,
			Long.MAX_VALUE);

		this.properties.add(this.loadSetting);

		this.groupsSetting = new StringParameter(
			"Groups",
			"List of groups used by this terminal",
			2,
			8,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					groupsSetting.value = describe();
				}
			},
			"");

		this.properties.add(this.groupsSetting);

		this.logicSetting = new StringParameter(
			"Logic",
			"Logic setting for this terminal",
			2,
			8,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					logicSetting.value = greaterMode ? "greater" : "lesser";
				}
			},
			"");

		this.properties.add(this.logicSetting);

		this.nameSetting = new StringParameter(
			"Name",
			"Name of this terminal",
			2,
			3,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					nameSetting.value = name;
				}

				@Override
				public void afterWrite()
				{
					name = nameSetting.value;
				}
			},
			"");

		this.properties.add(this.nameSetting);

		for (int i = 0; i < 16; i = i + 1)
		{
			this.groups[i] = 0xff;
		}
	}

	public CBusTerminal (CBusUnit unit, int channel)
	{
		this.properties.add(this.levelSetting);

		this.powerSetting = new LongParameter(
			"Power",
			"The power output level of this terminal",
			2,
			8,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					powerSetting.value = power;
				}
			},
			0L,
			0L,
			Long.MAX_VALUE);

		this.properties.add(this.powerSetting);

		this.loadSetting = new LongParameter(
			"Load",
			"The power rating of the load connected to this terminal",
			2,
			3,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					loadSetting.value = loadValue;
				}

				@Override
				public void afterWrite()
				{
					setLoad(loadSetting.value);
				}
			},
			0L,
			0L,
			Long.MAX_VALUE);

		this.properties.add(this.loadSetting);

		this.groupsSetting = new StringParameter(
			"Groups",
			"List of groups used by this terminal",
			2,
			8,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					groupsSetting.value = describe();
				}
			},
			"");

		this.properties.add(this.groupsSetting);

		this.logicSetting = new StringParameter(
			"Logic",
			"Logic setting for this terminal",
			2,
			8,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					logicSetting.value = greaterMode ? "greater" : "lesser";
				}
			},
			"");

		this.properties.add(this.logicSetting);

		this.nameSetting = new StringParameter(
			"Name",
			"Name of this terminal",
			2,
			3,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					nameSetting.value = name;
				}

				@Override
				public void afterWrite()
				{
					name = nameSetting.value;
				}
			},
			"");

		this.properties.add(this.nameSetting);

		this.unit = unit;
		this.unitIndex = channel;
		// The event source is named from channel + 1, so channel 0 is passed as 1.
		this.eventSource.setNameFromId(channel + 1, unit, true);

		for (int i = 0; i < 16; i = i + 1)
		{
			this.groups[i] = 0xff;
		}
	}

	public int getLevel()
	{
		// Without a unit, as after the no-argument constructor, the stored level is returned
		// unchanged.
		if (this.unit != null)
		{
			recalculate();
		}
		return this.level;
	}

	public void setLevel(int value)
	{
		// Needs a non-null unit; the value is passed through getCount with minLevel, so the stored
		// level may differ from the argument.
		this.level = this.unit.getCount(value, this.minLevel);
		reset();
	}

	// Combines the levels of all assigned groups, taking the highest or lowest per the logic mode.
	public synchronized void recalculate()
	{
		// Because of these starting points, a table with no known group levels gives 0 in greater
		// mode and 0xff in lesser mode. Groups at 100 and 200 plus one at -1 give 200 in greater
		// mode and 100 in lesser.
		int levelInt = this.greaterMode ? 0 : 0xff;

		for (int i = 0; i < 0x10; i = i + 1)
		{
			if (this.groups[i] != 0xff)
			{
				int groupLevel = this.unit.getValue(this.groups[i]);

				// -1 marks a group with no known level; it is skipped rather than compared.
				if (groupLevel != -1)
				{
					if (this.greaterMode)
					{
						if (groupLevel > levelInt)
						{
							levelInt = groupLevel;
						}
					}
					else if (groupLevel < levelInt)
					{
						levelInt = groupLevel;
					}
				}
			}
		}

		this.level = this.unit.getCount(levelInt, this.minLevel);
		reset();
	}

	protected void reset()
	{
		// Power is compared only after onTick returns, so a change made during onTick is logged
		// here.
		this.unit.onTick(this.unitIndex);

		if (this.power != this.lastPower)
		{
			SysEvent.logEvent(6, 720, this.eventSource, "power=" + Long.toString(this.power));
			this.lastPower = this.power;
		}
	}

	/**
	 * Does the same as setLevel but is synchronized like recalculate, so the two cannot interleave
	 * on one terminal.
	 */
	private synchronized void applyLevel(int value)
	{
		this.level = this.unit.getCount(value, this.minLevel);
		reset();
	}

	public void setOverrideLevel(int level)
	{
	}

	private synchronized void setLoad(long value)
	{
		this.loadValue = value;
		reset();
	}

	public final long getPower()
	{
		return this.power;
	}

	IntParameter levelSetting = new IntParameter(
		"Level",
		"The output level of this terminal",
		2,
		8,
		new ParameterHook()
		{
			@Override
			public void beforeRead()
			{
				// Reading Level recomputes it from the groups, so it reflects current group levels
				// rather than the last setLevel.
				levelSetting.value = getLevel();
			}
		},
		0,
		0,
		Integer.MAX_VALUE);

	LongParameter powerSetting;
	LongParameter loadSetting;

	StringParameter groupsSetting;
	StringParameter logicSetting;
	StringParameter nameSetting;

	public int getOverrideLevel()
	{
		return -1;
	}

	String describe()
	{
		// Joins the used slots in slot order: slots holding 5, 0xff and 12 give 5,12, and no used
		// slot gives an empty string. Each entry adds at least two characters, so trimming the
		// last character removes only the trailing comma.
		String value = "";

		for (int i = 0; i < 0x10; i = i + 1)
		{
			if (this.groups[i] != 0xff)
			{
				value += (Integer.toString(this.groups[i]) + ",");
			}
		}

		String result;

		if (value.length() > 1)
		{
			result = value.substring(0, value.length() - 1);
		}
		else
		{
			result = value;
		}

		return result;
	}

	@Override
	public final void onUpdate()
	{
		// Logs level and power on every update, unlike reset, which logs power only on
		// change.
		SysEvent.logEvent(3, 701, this.eventSource, "level=" + Integer.toString(this.level));
		SysEvent.logEvent(3, 701, this.eventSource, "power=" + Long.toString(this.power));
	}

}
