package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.sys.expose.ParameterException;
import com.brinono.cgate.sys.expose.ParameterFormatException;
import com.brinono.cgate.sys.expose.ParameterOutOfRangeException;

import unnamed.Address;
import unnamed.IntParameter;
import unnamed.ParameterHook;
import unnamed.RunFlagPacket;
import unnamed.StringParameter;
import unnamed.UnitCommand;

/**
 * Class representing a temperature sensor.
 */
public class CBusTemperatureSensor extends CBusInputSensorUnit
{
	/**
	 * The temperature value (whole numbers).
	 */
	public int temperatureWhole = 0;
	
	/**
	 * The temperature value (fraction numbers).
	 */
	public int temperatureFraction = 0;
	
	/**
	 * The high side level.
	 */
	int highSide = 0;
	
	/**
	 * The low side level.
	 */
	int lowSide = 0;
	
	/**
	 * The offset level.
	 */
	int offset = 0;
	
	/**
	 * The mode level.
	 */
	int sensorMode = 0;
	
	/**
	 * The target level.
	 */
	int target = 0;

	/**
	 * The margin level.
	 */
	int margin = 0;

	/**
	 * Creates a new CBusTemperatureSensor object.
	 *
	 * @param site     The site through which this objects exist.
	 * @param address  The address of this object.
	 * @param name     The name of this object.
	 * @param value    The value if this object.
	 * @param location The location of this object.
	 * @param group    The group of this object.
	 * @param channel  The channel of this object.
	 */
	public CBusTemperatureSensor(CBusNetwork site, int address, String name, String value, int location, int group, int channel)
	{
		super(site, address, name, value, location, group, channel);

		this.properties.add(targetSetting);
		// Changing the margin rewrites both sides of the range around the current target; the
		// margin is kept only if both writes are acknowledged.
		this.marginSetting = new IntParameter("Margin", "The margin light level for this sensor (lux)", 2, 3, new ParameterHook()
		{
			@Override
			public void beforeRead() {marginSetting.value = margin;}

			@Override
			public void afterWrite() throws ParameterException
			{
				final CBusTemperatureSensor view = CBusTemperatureSensor.this;

				int c = view.marginSetting.value;

				// applyRange already stores the margin on success, so this assignment repeats it.
				if (view.applyRange(view.getIdentity(),target, c))
				{
					margin = c;
				} else
				{
					throw new ParameterException("Can not set margin");
				}
			}
		}, 0, 0,255);
		this.properties.add(marginSetting);
		this.offsetSetting = new IntParameter("Offset", "The offset for this sensor", 2, 3, new ParameterHook()
		{
			@Override
			public void beforeRead() {offsetSetting.value = offset;}

			@Override
			public void afterWrite() throws ParameterException
			{
				// The offset is sent to the unit and stored only after an acknowledged reply;
				// failures surface as a ParameterException.
				CBusTemperatureSensor.this.setOffset(CBusTemperatureSensor.this.getIdentity(), CBusTemperatureSensor.this.offsetSetting.value);
			}
		}, 0, 0,255);
		this.properties.add(offsetSetting);
		this.highSetting = new IntParameter("High", "The highside offset for this sensor", 6, 8, new ParameterHook()
		{
			@Override
			public void beforeRead() {highSetting.value = highSide;}
		}, 0, 0,2147483647);
		this.properties.add(highSetting);
		this.lowSetting = new IntParameter("Low", "The lowside offset for this sensor", 6, 8, new ParameterHook()
		{
			@Override
			public void beforeRead() {lowSetting.value = lowSide;}
		}, 0, 0,2147483647);
		this.properties.add(lowSetting);
		this.temperatureValue = new StringParameter("Temperature", "The temperature given by the sensor (degrees C)", 2, 8, new ParameterHook()
		{
			@Override
			public void beforeRead() {
				StringBuilder sb = new StringBuilder();

				// The fraction is in 256ths and is turned into two-digit hundredths;
				// for example, whole 21 with fraction 128 gives "21.50", and fraction 5 gives
				// "21.01".
				sb.append(Integer.toString(temperatureWhole)).append(".").append(String.format("%02d", 100*temperatureFraction/256));
				temperatureValue.value = sb.toString();
				
			}
		}, "");
		this.properties.add(temperatureValue);
		this.modeSetting = new StringParameter("Mode", "The sensor mode (heating or cooling)", 2, 3, new ParameterHook()
		{
			@Override
			public void beforeRead() {modeSetting.value = (sensorMode == 255)?"cooling":"heating";}

			@Override
			public void afterWrite() throws ParameterException
			{
				CBusTemperatureSensor.this.setMode(CBusTemperatureSensor.this.getIdentity(), CBusTemperatureSensor.this.modeSetting.value);
			}
		}, "?");
		this.properties.add(modeSetting);
	}

	// Special object cannot be created locally
	private CBusTemperatureSensor(int address, CBusNetwork site)
	{
		super(address, site);
		
		this.properties.add(targetSetting);
		this.marginSetting = new IntParameter("Margin", "The margin light level for this sensor (lux)", 2, 3, new ParameterHook()
		{
			@Override
			public void beforeRead() {marginSetting.value = margin;}

			@Override
			public void afterWrite() throws ParameterException
			{
				final CBusTemperatureSensor view = CBusTemperatureSensor.this;

				int c = view.marginSetting.value;

				if (view.applyRange(view.getIdentity(),target, c))
				{
					margin = c;
				} else
				{
					throw new ParameterException("Can not set margin");
				}
			}
		}, 0, 0,255);
		this.properties.add(marginSetting);
		this.offsetSetting = new IntParameter("Offset", "The offset for this sensor", 2, 3, new ParameterHook()
		{
			@Override
			public void beforeRead() {offsetSetting.value = offset;}

			@Override
			public void afterWrite() throws ParameterException
			{
				CBusTemperatureSensor.this.setOffset(CBusTemperatureSensor.this.getIdentity(), CBusTemperatureSensor.this.offsetSetting.value);
			}
		}, 0, 0,255);
		this.properties.add(offsetSetting);
		this.highSetting = new IntParameter("High", "The highside offset for this sensor", 6, 8, new ParameterHook()
		{
			@Override
			public void beforeRead() {highSetting.value = highSide;}
		}, 0, 0,2147483647);
		this.properties.add(highSetting);
		this.lowSetting = new IntParameter("Low", "The lowside offset for this sensor", 6, 8, new ParameterHook()
		{
			@Override
			public void beforeRead() {lowSetting.value = lowSide;}
		}, 0, 0,2147483647);
		this.properties.add(lowSetting);
		this.temperatureValue = new StringParameter("Temperature", "The temperature given by the sensor (degrees C)", 2, 8, new ParameterHook()
		{
			@Override
			public void beforeRead() {
				StringBuilder sb = new StringBuilder();

				sb.append(Integer.toString(temperatureWhole)).append(".").append(String.format("%02d", 100*temperatureFraction/256));
				temperatureValue.value = sb.toString();
				
			}
		}, "");
		this.properties.add(temperatureValue);
		this.modeSetting = new StringParameter("Mode", "The sensor mode (heating or cooling)", 2, 3, new ParameterHook()
		{
			@Override
			public void beforeRead() {modeSetting.value = (sensorMode == 255)?"cooling":"heating";}

			@Override
			public void afterWrite() throws ParameterException
			{
				CBusTemperatureSensor.this.setMode(CBusTemperatureSensor.this.getIdentity(), CBusTemperatureSensor.this.modeSetting.value);
			}
		}, "?");
		this.properties.add(modeSetting);
	}

	/**
	 * Reads the temperature from this unit.
	 *
	 * @param request The address that was sent the request.
	 * @return Whether the temperature was successfully read or not.
	 */
	@Override
	public final boolean isValid(Address request)
	{
		return readTemperature(request);
	}

	/**
	 * Reads the temperature from the temperature sensor.
	 *
	 * @return Whether the command was successfully executed or not.
	 */
	private boolean readTemperature(Address request)
	{
		RunFlagPacket p =  new RunFlagPacket();

		p.context = request;
		p.setNetwork(network);
		// This requests two bytes from offset 14; the first is read as whole degrees and the
		// second as 256ths.
		p.setup(address, 14, 2);

		try
		{
			p.send();
		} catch (CBusCommandException cbe)
		{
			cbe.report();
			return false;
		}
		int[] values = p.readRange(14, 2);
		
		// On a null reply the previous temperature is kept.
		if (values==null) return false;
		
		temperatureWhole = values[0];
		temperatureFraction = values[1];  
		return true;
	}

	/**
	 * Reads the mode and range settings of the unit.
	 *
	 * @param request The address that was sent the request.
	 * @return 	Whether the settings were read.
	 */
	@Override
	public final boolean readUnitMode(Address request)
	{
		int[] values;
		//READ PARAMETER MODE
		values = readParameters(request,63,1);
		if (values==null) return false;
		sensorMode = values[0];
		// read high side, low side and offset
		values = readParameters(request,109,3);
		if (values==null) return false;
		highSide = values[0];
		lowSide = values[1];
		offset = values[2];
		// Target and margin are derived from the stored sides; for example, high 24 and low 18
		// give target 21 and margin 6.
		target = (highSide + lowSide) / 2;
		margin = highSide - lowSide;
		return true;
	}

	/**
	 * Sets the target level.
	 *
	 * @param request The address that was sent the request.
	 * @param t The target value.
	 */
	final void setTarget(Address request, int t) throws ParameterException
	{
		if (applyRange(request,t, margin)) {target = t;}
		else {throw new ParameterException("Can not set target");}
	}

	/**
	 * Sets the margin level.
	 *
	 * @param request The address that was sent the request.
	 * @param c The margin value.
	 */
	final void setMargin(Address request, int c) throws ParameterException
	{
		if (applyRange(request,target, c)) {margin = c;}
		else {throw new ParameterException("Can not set margin");}
	}

	/**
	 * Sets the offset level.
	 *
	 * @param request The address that was sent the request.
	 * @param c The offset value.
	 */
	final void setOffset(Address request,final int c) throws ParameterException
	{
		final UnitCommand t = new UnitCommand();

		t.context = request;
		t.setNetwork(network);
		// The offset field is updated only after an acknowledged reply, so a failure leaves the
		// cached value unchanged.
		t.sendUnitCommand(address, 111, 0, c);
		try {t.send();}
		catch (CBusCommandException cbe)
		{
			cbe.report();
			throw new ParameterException("Can not set offset");
		}
		if (!t.hasResponse()) {throw new ParameterException("No response to setting Offset on unit " + Integer.toString(address));}
		if (t.isNegativeAck()) {throw new ParameterException("Negative Acknowledge response to setting Offset on unit " + Integer.toString(address));}
		offset = c;
	}

	/**
	 * Sets the mode.
	 *
	 * @param request The address that was sent the request.
	 * @param c The mode value.
	 */
	final void setMode(Address request,final String c) throws ParameterException
	{
		int level;
		if (c == null) {throw new ParameterFormatException("Bad mode value");}
		// Matching is case-insensitive on a prefix, so "Heating" and "COOL" are both accepted.
		String v = c.toLowerCase();
		if (v.startsWith("heat"))	{level = 0;}
		else if (v.startsWith("cool"))	{level = 255;}
		else {throw new ParameterOutOfRangeException("Unknown value for mode");}
		final UnitCommand t = new UnitCommand();
		t.context = request;
		t.setNetwork(network);
		t.sendUnitCommand(address, 63, 2,level);
		
		try {t.send();}
		catch (CBusCommandException cbe)
		{
			cbe.report();
			throw new ParameterException("Can not set mode");
		}
		if (!t.hasResponse()) {throw new ParameterException("No response to setting Mode on unit " + Integer.toString(address));}
		if (t.isNegativeAck()) {throw new ParameterException("Negative Acknowledge response to setting Mode on unit " + Integer.toString(address));}
		sensorMode = level;
	}

	/**
	 * Internal routine to set the target and Margin levels
	 *
	 * @param target target setting
	 * @param margin margin setting
	 */
	final boolean applyRange(final Address request,final int target,final int margin)
	{
		// Integer halving drops the odd unit, so target 20 with margin 5 gives low 18 and high 22,
		// and a later readUnitMode reports a margin of 4.
		int high = target + margin/2;
		int low = target - margin/2;
		final UnitCommand t = new UnitCommand();
		t.context = request;
		t.setNetwork(network);
		// Low is written before high; if the high write fails, lowSide has already changed on the
		// unit and in this object while target and margin keep their old values.
		t.sendUnitCommand(address, 110,0,low);

		try {t.send();}
		catch (CBusCommandException cbe)
		{
			cbe.report();
			return false;
		}
		
		if (!t.hasResponse()) 
		{
			SysEvent.logEvent(5, 840, eventSource, "No response to setting Low on Temperature Sensor unit " + Integer.toString(address)); 
			return false;
		}
		
		if (t.isNegativeAck()) 
		{
			SysEvent.logEvent(5, 840, eventSource, "Negative Acknowledge response to setting Low on Temperature Sensor unit " + Integer.toString(address)); 
			return false;
		}
		lowSide=low;

		final UnitCommand h = new UnitCommand();
		h.context = request;
		h.setNetwork(network);
		h.sendUnitCommand(address, 109,1,high);

		try {h.send();}
		catch (CBusCommandException cbe)
		{
			cbe.report();
			return false;
		}
		if (!h.hasResponse()) 
		{
			SysEvent.logEvent(5, 840, eventSource, "No response to setting High on Temperature Sensor unit " + Integer.toString(address)); 
			return false;
		}
		
		if (h.isNegativeAck()) 
		{
			SysEvent.logEvent(5, 840, eventSource, "Negative Acknowledge response to setting High on Temperature Sensor unit " + Integer.toString(address)); 
			return false;
		}
		highSide=high;
		this.target = target;
		this.margin = margin;
		return true;
	}

	/**
	 * Gets the current temperature, the whole part shifted left by 8 plus the fraction.
	 *
	 * @return The current temperature for this sensor.
	 */
	public final int isReady() {return (temperatureWhole<<8) + temperatureFraction;}

	/**
	 * Gets the current temperature as a string.
	 *
	 * @return The current temperature, as a string.
	 */
	final String getTemperatureText(){
		StringBuilder sb = new StringBuilder();

		sb.append(Integer.toString(temperatureWhole)).append(".").append(String.format("%02d", 100*temperatureFraction/256));

		return sb.toString();
	}
	
	IntParameter targetSetting = new IntParameter("Target", "The target temperature for this sensor", 2, 3, new ParameterHook()
	{
		@Override
		public void beforeRead() {targetSetting.value = target;}

		@Override
		public void afterWrite() throws ParameterException
		{
			final CBusTemperatureSensor view = CBusTemperatureSensor.this;

			int c = view.targetSetting.value;

			// apply change to unit
			if (view.applyRange(view.getIdentity(), c, view.margin)) { target = c;}
			else { throw new ParameterException("Can not set target");}
		}
	}, 0, 0,255);

	/**
	 * The margin setting object.
	 */
	IntParameter marginSetting;

	/**
	 * The offset setting object.
	 */
	IntParameter offsetSetting;
	
	/**
	 * The high side setting object.
	 */
	private IntParameter highSetting;
	
	/**
	 * The low side setting object.
	 */
	IntParameter lowSetting;
	
	/**
	 * The temperature object.
	 */
	StringParameter temperatureValue;

	/**
	 * The mode object.
	 */
	StringParameter modeSetting;
}
