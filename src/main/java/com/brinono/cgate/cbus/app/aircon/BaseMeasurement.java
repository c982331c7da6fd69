/*
 * One measurement of a zone, exposed as a set of named parameters that are registered in the
 * constructor. Each parameter's read hook overwrites its value just before a read, so a read never
 * reflects a written value. Most hooks report 0 or false. GuardLevelMax reports defaultLevel and
 * GuardLevelMin reports defaultGuardMin. The remaining int and boolean fields are only initialized
 * here.
 */
package com.brinono.cgate.cbus.app.aircon;

import unnamed.BooleanParameter;
import unnamed.IntParameter;
import unnamed.ManagedObject;
import unnamed.ParameterHook;

public class BaseMeasurement extends ManagedObject {

	private static int minMode = (byte) 0x00 & 0xFF;

	/**
	 * (byte) 0xFF masked with 0xFF is 255, which becomes the upper bound for PlantType.
	 */
	static int maxPlantType = (byte) 0xFF & 0xFF;

	private static int minType = (byte) 0x00 & 0xFF;

	/**
	 * This gives 255, used as the upper bound for PlantStatus, while maxError below bounds
	 * PlantError the same way.
	 */
	private static int maxStatus = (byte) 0xFF & 0xFF;

	private static int minError = (byte) 0x00 & 0xFF;

	private static int maxError = (byte) 0xFF & 0xFF;

	/**
	 * Registers 15 parameters in this order, starting with plantMode, then names the event source
	 * after the zone and the given name. The name is "T" or "H" when created by AirconZone.
	 */
	public BaseMeasurement(String name, AirconZone zone) {
		// plantMode is built by its field initializer, which runs before this body. Each later
		// parameter is assigned in this body and must be created before its own add call.
		properties.add(plantMode);

		setLevel = new IntParameter("SetLevel", "Set Operating Level", 2, 8,
				new ParameterHook() {
					@Override
					public void beforeRead() {
						setLevel.value = 0;
					}
				}, 0, 0, CBusAirConditioningApplication.maxUnsignedValue);
		properties.add(setLevel);

		setbackLevel = new IntParameter("SetbackLevel",
				"Allowable variation from Set Level", 2, 8,
				new ParameterHook() {
					@Override
					public void beforeRead() {
						setbackLevel.value = 0;
					}
				}, 0, 0, CBusAirConditioningApplication.maxUnsignedValue);
		properties.add(setbackLevel);

		plantType = new IntParameter("PlantType", "Type of Plant", 2, 8,
				new ParameterHook() {
					@Override
					public void beforeRead() {
						plantType.value = 0;
					}
				}, 0, 0, maxPlantType);
		properties.add(plantType);

		useRawLevel = new BooleanParameter("UseRawLevel",
				"Level is a raw value", 2, 8, new ParameterHook() {
					@Override
					public void beforeRead() {
						useRawLevel.value = false;
					}
				}, false);
		properties.add(useRawLevel);

		setbackEnabled = new BooleanParameter("SetbackEnabled",
				"Setback Level is enabled", 2, 8, new ParameterHook() {
					@Override
					public void beforeRead() {
						setbackEnabled.value = false;
					}
				}, false);
		properties.add(setbackEnabled);

		guardEnabled = new BooleanParameter("GuardEnabled",
				"Guard Levels are enabled", 2, 8, new ParameterHook() {
					@Override
					public void beforeRead() {
						guardEnabled.value = false;
					}
				}, false);
		properties.add(guardEnabled);

		useAuxiliary = new BooleanParameter("UseAuxiliary",
				"Auxiliary Level used", 2, 8, new ParameterHook() {
					@Override
					public void beforeRead() {
						useAuxiliary.value = false;
					}
				}, false);
		properties.add(useAuxiliary);

		// The hook reads defaultLevel on each read, so a change to that field shows up in the next
		// read.
		guardLevelMax = new IntParameter("GuardLevelMax",
				"Maximum Allowable Level", 2, 8, new ParameterHook() {
					@Override
					public void beforeRead() {
						guardLevelMax.value = defaultLevel;
					}
				}, 0, 0, CBusAirConditioningApplication.maxUnsignedValue);
		properties.add(guardLevelMax);

		// Like GuardLevelMax, this hook reads its field at read time and reports defaultGuardMin,
		// which starts at 0.
		guardLevelMin = new IntParameter("GuardLevelMin",
				"Minimum Allowable Level", 2, 8, new ParameterHook() {
					@Override
					public void beforeRead() {
						guardLevelMin.value = defaultGuardMin;
					}
				}, 0, 0, CBusAirConditioningApplication.maxUnsignedValue);
		properties.add(guardLevelMin);

		outputLevel = new IntParameter("OutputLevel",
				"OutputLevel Required for Zone", 2, 8, new ParameterHook() {
					@Override
					public void beforeRead() {
						outputLevel.value = 0;
					}
				}, 0, 0, CBusAirConditioningApplication.maxUnsignedValue);
		properties.add(outputLevel);

		auxiliaryLevel = new IntParameter("AuxiliaryLevel",
				"Auxiliary Level used by some Plant Types", 2, 8,
				new ParameterHook() {
					@Override
					public void beforeRead() {
						auxiliaryLevel.value = 0;
					}
				}, 0, 0, CBusAirConditioningApplication.maxUnsignedValue);
		properties.add(auxiliaryLevel);

		currentLevel = new IntParameter("CurrentLevel",
				"CurrentLevel in the Zone", 2, 8, new ParameterHook() {
					@Override
					public void beforeRead() {
						currentLevel.value = 0;
					}
				}, 0, 0, CBusAirConditioningApplication.maxUnsignedValue);
		properties.add(currentLevel);

		plantStatus = new IntParameter("PlantStatus",
				"Information on the Plant System Function", 2, 8,
				new ParameterHook() {
					@Override
					public void beforeRead() {
						plantStatus.value = 0;
					}
				}, 0, 0, maxStatus);
		properties.add(plantStatus);

		plantError = new IntParameter("PlantError",
				"Code representing the highest severity error", 2, 8,
				new ParameterHook() {
					@Override
					public void beforeRead() {
						plantError.value = 0;
					}
				}, 0, 0, maxError);
		properties.add(plantError);

		// This runs after all parameters are registered.
		eventSource.setOwner(name, zone, false);
	}

	/**
	 * The hook resets the reported mode to 0 on every read. The upper bound comes from
	 * CBusAirConditioningApplication.maxZoneIndex.
	 */
	IntParameter plantMode = new IntParameter("PlantMode", "Mode of Operation",
			2, 8, new ParameterHook() {
				@Override
				public void beforeRead() {
					plantMode.value = 0;
				}
			}, 0, 0, CBusAirConditioningApplication.maxZoneIndex);
	IntParameter setLevel;
	IntParameter setbackLevel;
	IntParameter plantType;
	BooleanParameter useRawLevel;
	BooleanParameter setbackEnabled;
	BooleanParameter guardEnabled;
	BooleanParameter useAuxiliary;
	IntParameter guardLevelMax;
	IntParameter guardLevelMin;
	IntParameter outputLevel;
	IntParameter auxiliaryLevel;
	IntParameter currentLevel;
	IntParameter plantStatus;
	IntParameter plantError;

	int rawValue = 0;

	int auxValue = 0;

	boolean raw = false;

	boolean guard = false;

	boolean setback = false;

	boolean auxiliary = false;

	int levelOffset = 0;

	int levelBase = 0;

	// Reported as the GuardLevelMax value
	int defaultLevel = CBusAirConditioningApplication.maxUnsignedValue;

	// Reported as the GuardLevelMin value
	int defaultGuardMin = 0;

	int minLevel = 0;

	int maxLevel = 0;

	int lastLevel = 0;

	int statusCode = 0;

	int errorCode = 0;
}
