package com.brinono.cgate.cbus.app.aircon;

import unnamed.BooleanParameter;
import unnamed.IntParameter;
import unnamed.ManagedObject;
import unnamed.ParameterHook;
import unnamed.StringParameter;

/**
 * One period of an air-conditioning schedule, registered under its period index within the owning
 * schedule.
 */
public class AirconPeriod
	extends ManagedObject
{
	private static int minStartTime = 0;
	private static int maxStartTime = 65535;
	private static int initialStartTime = 65535;
	private static int maxFormat = 7;
	private static int minFormat = 0;
	static int zoneCount = 7;
	/**
	 * Sized from zoneCount when the object is created, so changing zoneCount later does not resize
	 * arrays that already exist.
	 */
	boolean[] zoneFlags = new boolean[zoneCount];

	int level = 0;
	/**
	 * Starts at 65535, the same as maxStartTime, so a new period holds the top of the allowed
	 * range until a time is set.
	 */
	int startTime = initialStartTime;
	int flagsA = 0;
	int flagsB = 0;

	boolean hasRawLevel = false;
	boolean hasSetback = false;
	boolean hasGuard = false;
	boolean hasAuxiliary = false;

	/** Create a period associated with an index in the schedule */
	public AirconPeriod(
		int addr,
		AirconSchedule pgroup)
	{
		properties.add(zonesActive);

		scheduleFormat = new IntParameter(
			"ScheduleFormat",
			"Schedule period format",
			2,
			8,
			new ParameterHook()
			{
				@Override
				public final void beforeRead()
				{
					// Reads always report 0 here, whatever was written, because the hook
					// overwrites the value before every read.
					scheduleFormat.value = 0;
				}
			}, 0, 0, maxFormat);
		properties.add(scheduleFormat);

		startTimeSetting = new IntParameter(
			"StartTime",
			"Starting Time in minutes since Sunday 12:00am",
			2,
			8,
			new ParameterHook()
			{
				@Override
				public final void beforeRead()
				{
					// This is the only hook that reads period state; the other parameters report
					// fixed defaults on every read.
					startTimeSetting.value = startTime;
				}
			}, 0, 0, maxStartTime);
		properties.add(startTimeSetting);

		setLevel = new IntParameter(
			"SetLevel",
			"Set Operating Level",
			2,
			8,
			new ParameterHook()
			{
				@Override
				public final void beforeRead()
				{
					setLevel.value = 0;
				}
			}, 0, 0, CBusAirConditioningApplication.maxUnsignedValue);
		properties.add(setLevel);

		plantMode = new IntParameter(
			"PlantMode",
			"Mode of Operation",
			2,
			8,
			new ParameterHook()
			{
				@Override
				public final void beforeRead()
				{
					plantMode.value = 0;
				}
			}, 0, 0, CBusAirConditioningApplication.maxHvacType);
		properties.add(plantMode);

		useRawLevel = new BooleanParameter(
			"UseRawLevel",
			"Level is a raw value",
			2,
			8,
			new ParameterHook()
			{
				@Override
				public final void beforeRead()
				{
					useRawLevel.value = false;
				}
			}, false);
		properties.add(useRawLevel);

		setbackEnabled = new BooleanParameter(
			"SetbackEnabled",
			"Setback Level is enabled",
			2,
			8,
			new ParameterHook()
			{
				@Override
				public final void beforeRead()
				{
					setbackEnabled.value = false;
				}
			}, false);
		properties.add(setbackEnabled);

		guardEnabled = new BooleanParameter(
			"GuardEnabled",
			"Guard Levels are enabled",
			2,
			8,
			new ParameterHook()
			{
				@Override
				public final void beforeRead()
				{
					guardEnabled.value = false;
				}
			}, false);
		properties.add(guardEnabled);

		useAuxiliary = new BooleanParameter(
			"UseAuxiliary",
			"Auxiliary Level used",
			2,
			8,
			new ParameterHook()
			{
				@Override
				public final void beforeRead()
				{
					useAuxiliary.value = false;
				}
			}, false);
		properties.add(useAuxiliary);

		// Registration comes last, after every parameter has been added to properties.
		eventSource.setNameFromId(addr, pgroup, false);
	}

	/** Return a comma-separated list of the active zones */

	public final String describeMethods()
	{
		String methods = "";

		for (int i = 0; i < zoneCount; i++)
			if (zoneFlags[i])
				methods += Integer.toString(i) + ",";

		// Drops the trailing comma, so zones 0 and 3 give "0,3". With no active zones the string
		// stays empty.
		if (methods.length() > 1)
			methods = methods.substring(0, methods.length() - 1);

		return methods;
	}

	/** parameter holding the list of zones that this schedule entry applies to */
	StringParameter zonesActive = new StringParameter(
		"ZonesActive",
		"List of zones applicable to this schedule entry",
		2,
		8,
		new ParameterHook()
		{
			@Override
			public final void beforeRead()
			{
				zonesActive.value = describeMethods();
			}
		}, "");

	/** the schedule format (fixed at 0) */
	IntParameter scheduleFormat;

	/** the time offset  in minutes from 12:00am Sunday */
	IntParameter startTimeSetting;

	/** the level to set for the zone */
	IntParameter setLevel;

	/** the operating mode of the plant */
	IntParameter plantMode;

	/** this flag is set if the level is a raw value rather than a temperature */
	BooleanParameter useRawLevel;

	/** this flag is set if the setback level is applying */
	BooleanParameter setbackEnabled;

	/** this flag is set if the guard levels are applying */
	BooleanParameter guardEnabled;

	/** this flag is set if the auxiliary level is applying */
	BooleanParameter useAuxiliary;

}
