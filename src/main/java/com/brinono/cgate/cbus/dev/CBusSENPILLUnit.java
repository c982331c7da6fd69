package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;
import unnamed.IntParameter;
import unnamed.ParameterHook;
import unnamed.UnitStatusRequest;

/**
 * Class representing a SENPILL input unit with a light level sensor
 * and two potentiometers.
 */
public class CBusSENPILLUnit extends CBusNeoInputUnit
{
	/**
	 * The light level
	 */
	int lightLevel = 0;

	/**
	 * The sensor internal values.
	 * <p>
	 * Level 2 is Potentiometer A; level 3 is Potentiometer B level.
	 */
	int[] readings = {-1, -1, -1, -1, -1, -1, -1};

	/**
	 * Creates a new CBusSENPILLUnit object.
	 *
	 */
	public CBusSENPILLUnit(CBusNetwork site, int address, String name, String value, int location, int group, int channel)
	{
		super(site, address, name, value, location, group, channel);

		// The light level parameter is a field initializer, so it already exists here and only
		// needs registering; the pot parameters are built below because their hooks read readings.
		this.properties.add(lightLevelSetting);
		// Each read copies readings[2]; it stays -1 until readUnitMode gets a seven-value reply,
		// and a failed read resets it to -1.
		potASetting = new IntParameter("PotA", "The level set on Potentiometer A", 2, 8, new ParameterHook()
		{
			@Override
			public void beforeRead() {potASetting.value = readings[2];}
		}, -1, -1,255);
		this.properties.add(potASetting);
		// Potentiometer B mirrors readings[3] in the same way, so it also reads -1 until a good
		// reply arrives.
		potBSetting = new IntParameter("PotB", "The level set on Potentiometer B", 2, 8, new ParameterHook()
		{
			@Override
			public void beforeRead() {potBSetting.value = readings[3];}
		}, -1, -1,255);
		this.properties.add(potBSetting);
	}

	public CBusSENPILLUnit(int address, CBusNetwork site)
	{
		super(address, site);

		this.properties.add(lightLevelSetting);
		potASetting = new IntParameter("PotA", "The level set on Potentiometer A", 2, 8, new ParameterHook()
		{
			@Override
			public void beforeRead() {potASetting.value = readings[2];}
		}, -1, -1,255);
		this.properties.add(potASetting);
		potBSetting = new IntParameter("PotB", "The level set on Potentiometer B", 2, 8, new ParameterHook()
		{
			@Override
			public void beforeRead() {potBSetting.value = readings[3];}
		}, -1, -1,255);
		this.properties.add(potBSetting);
	}


	/**
	 * Gets the light level last read from this unit.
	 *
	 * @return  The light level.
	 */
	public final int isReady() {return lightLevel;}

	/**
	 * verify if it is valid
	 * @param request the Address of that unit
	 * @return the status
	 */
	@Override
	protected final boolean isValid(Address request)
	{
		boolean valid = true;
		UnitStatusRequest p = new UnitStatusRequest();

		// A negative reply counts as failure and leaves lightLevel at its last good value.
		int value = p.queryIntValue(request, network, address);
		if (value < 0)
		{
			valid = false;
		}
		else { lightLevel = value;}
		//Query unit for additional parameters as pot settings
		valid = valid & this.readUnitMode(request);
		return valid;
	}

	/**
	 * Queries the light level from the unit.
	 */
	private boolean sendCommand(Address request)
	{
		UnitStatusRequest p = new UnitStatusRequest();
		int value = p.queryIntValue(request, network, address);
		if (value < 0) { return false;}
		lightLevel = value;
		return true;
	}

	/**
	 * read the internal variables
	 */
	public boolean readUnitMode(Address request)
	{
		UnitStatusRequest p = new UnitStatusRequest();
		int[] values = p.queryArray(request, network, address, 22);
		// Any reply other than exactly seven values resets every reading to -1, so stale pot
		// values are never shown after a bad read.
		if ((values == null)||(values.length!=7)) 
		{
			this.readings = new int[] {-1, -1, -1, -1, -1, -1, -1};
			return false;
		}
		else readings = values; 
		return true;
	}


	/**
	 * The light level setting object.
	 */
	IntParameter lightLevelSetting = new IntParameter("LightLevel", "The light level from this sensor (lux)", 2, 8, new ParameterHook()
	{
		@Override
		public void beforeRead() { lightLevelSetting.value = lightLevel;}
	}, 0, 0,2147483647);       

	/**
	 * The potentiometer A setting object.
	 */
	IntParameter potASetting;       

	/**
	 * The potentiometer B setting object.
	 */
	IntParameter potBSetting;
}
