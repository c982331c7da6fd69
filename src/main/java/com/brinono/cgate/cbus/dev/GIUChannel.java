/*
 * Represents one input channel of a general input unit, reporting its last polled raw value
 * through a RawValue parameter.
 */
package com.brinono.cgate.cbus.dev;

import unnamed.CBusUnit2;
import unnamed.IntParameter;
import unnamed.ParameterHook;

public class GIUChannel extends CBusUnit2
{
	 /**
	  * Last polled value, -1 until setAddress stores one; the RawValue hook reads it.
	  */
	 int lastPolled;
	private CBusGeneralInputUnit inputUnit;
	private int channelIndex;
	
	public GIUChannel(CBusGeneralInputUnit c, int index)
	{
		lastPolled = -1;
		this.properties.add(this.rawValue);
		inputUnit = c;
		// Addresses are one-based, so channel index 0 becomes address 1.
		this.address = (index + 1);
		this.eventSource.setNameFromId(index+1, c, true);
	}
public final int getLevelCount()
{
	if (inputUnit != null)
	{
		return inputUnit.getLevelCount();
	}
	else
	{
		// Without a parent unit the level count falls back to 4.
		return 4;
	}
}
public final void setAddress(int n)
{
	lastPolled = n;
}
/**
 * Field initialisers run before the constructor body, so the constructor can add this parameter to
 * properties.
 */
IntParameter rawValue = new IntParameter("RawValue", "The last raw value polled from the unit", 2, 8, new ParameterHook()
		{

			@Override
			public final void beforeRead()
			{
				rawValue.value = lastPolled;
			}
			
		}, 0, -1,  255);
	

}
