/*
 * Models a temperature sensor unit whose live reading and settings are exposed as named
 * parameters. Each parameter's beforeRead hook copies a cached field into the parameter. The
 * writable ones push the new value to the unit through setRange, setOffset or setMode, and the
 * cache changes only after the unit acknowledges. checkAll and readSettings fill the cache from
 * unit parameters, deriving target and margin from the high and low limits, while isValid
 * refreshes the whole and fractional temperature. The high and low limits change only through
 * setRange, which target and margin writes both go through.
 */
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

public class CBusTemperatureSensorPro extends CBus2InputSensorUnit
{

	/**
	 * Whole degrees and a fraction in 1/256 steps, both filled by readTemperature; a tempFraction
	 * of 128 is half a degree.
	 */
	public int tempWhole = 0;
	public int tempFraction = 0;

	/**
	 * Cached unit settings: highLimit, lowLimit and offset come from parameters 109 to 111 and
	 * mode from parameter 63. A mode of 0xff reads as cooling and any other value as heating.
	 */
	int highLimit = 0;
	int lowLimit = 0;
	int offset = 0;
	int mode = 0;

	/**
	 * These are derived rather than read: target is the midpoint and margin the width of the
	 * low-high band, so high 24 and low 20 give target 22 and margin 4.
	 */
	int target = 0;
	int margin = 0;

	public CBusTemperatureSensorPro (CBusNetwork network, int address, String name, String tag, int networkId, int applicationId, int unitType)
	{
		super(network, address, name, tag, networkId, applicationId, unitType);

		// targetSetting is a field initializer, which runs before this constructor body, so it
		// already exists here; the other parameters are built below and each is registered right
		// after it is created.
		this.properties.add(this.targetSetting);

		// A margin write keeps the cached target and rewrites both limits through setRange. On
		// failure the cached margin stays as it was and the write surfaces as a
		// ParameterException.
		marginSetting = new IntParameter(
			"Margin",
			"The margin light level for this sensor (lux)",
			2,
			3,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					marginSetting.value = margin;
				}

				@Override
				public void afterWrite() throws ParameterException
				{
					CBusTemperatureSensorPro sensor = CBusTemperatureSensorPro.this;
					int timeValue = sensor.marginSetting.value;

					if (!CBusTemperatureSensorPro.this.setRange(sensor.getIdentity(), target, timeValue))
					{
						throw new ParameterException("Can not set margin");
					}
					sensor.margin = timeValue;
				}
			},
			0,
			0,
			255);

		this.properties.add(marginSetting);

		// An offset write goes straight to setOffset, which throws if the unit does not
		// acknowledge.
		offsetSetting = new IntParameter(
			"Offset",
			"The offset for this sensor",
			2,
			3,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					offsetSetting.value = offset;
				}

				@Override
				public void afterWrite() throws ParameterException
				{
					CBusTemperatureSensorPro.this.setOffset(getIdentity(), offsetSetting.value);
				}
			},
			0,
			0,
			0xff);

		this.properties.add(this.offsetSetting);

		// High and Low have only a beforeRead hook, so they report the cached limits; the limits
		// change through target or margin writes.
		this.highSetting = new IntParameter(
			"High",
			"The highside offset for this sensor",
			6,
			8,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					highSetting.value = highLimit;
				}
			},
			0,
			0,
			Integer.MAX_VALUE);

		this.properties.add(this.highSetting);

		this.lowSetting = new IntParameter(
			"Low",
			"The lowside offset for this sensor",
			6,
			8,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					lowSetting.value = lowLimit;
				}
			},
			0,
			0,
			Integer.MAX_VALUE);

		this.properties.add(this.lowSetting);

		// Read-only text form of the last reading; whole 21 with fraction 64 reads as 21.25.
		// Reading it does not query the unit; only readTemperature refreshes the values.
		this.temperatureSetting = new StringParameter(
			"Temperature",
			"The temperature given by the sensor (degrees C)",
			2,
			8,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					temperatureSetting.value = Integer.toString(tempWhole) + "." + hundredths(tempFraction);
				}
			},
			"");

		this.properties.add(this.temperatureSetting);

		// Reads give cooling for 0xff and heating for any other mode value; written text is parsed
		// by setMode.
		this.modeSetting = new StringParameter(
			"Mode",
			"The sensor mode (heating or cooling)",
			2,
			3,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					modeSetting.value = mode == 0xff ? "cooling" : "heating";
				}

				@Override
				public void afterWrite() throws ParameterException
				{
					CBusTemperatureSensorPro.this.setMode(getIdentity(), modeSetting.value);
				}
			},
			"?");

		this.properties.add(this.modeSetting);
	}

	/**
	 * Builds the same parameters with the same hooks as the public constructor, on top of the
	 * two-argument base constructor.
	 */
	private CBusTemperatureSensorPro (int unitId, CBusNetwork network)
	{
		super(unitId, network);

		this.properties.add(this.targetSetting);

		marginSetting = new IntParameter(
			"Margin",
			"The margin light level for this sensor (lux)",
			2,
			3,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					marginSetting.value = margin;
				}

				@Override
				public void afterWrite() throws ParameterException
				{
					CBusTemperatureSensorPro sensor = CBusTemperatureSensorPro.this;
					int timeValue = sensor.marginSetting.value;

					if (!CBusTemperatureSensorPro.this.setRange(sensor.getIdentity(), target, timeValue))
					{
						throw new ParameterException("Can not set margin");
					}
					sensor.margin = timeValue;
				}
			},
			0,
			0,
			255);

		this.properties.add(marginSetting);

		this.offsetSetting = new IntParameter(
			"Offset",
			"The offset for this sensor",
			2,
			3,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					offsetSetting.value = offset;
				}

				@Override
				public void afterWrite() throws ParameterException
				{
					CBusTemperatureSensorPro.this.setOffset(getIdentity(), offsetSetting.value);
				}
			},
			0,
			0,
			0xff);

		this.properties.add(this.offsetSetting);

		this.highSetting = new IntParameter(
			"High",
			"The highside offset for this sensor",
			6,
			8,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					highSetting.value = highLimit;
				}
			},
			0,
			0,
			Integer.MAX_VALUE);

		this.properties.add(this.highSetting);

		this.lowSetting = new IntParameter(
			"Low",
			"The lowside offset for this sensor",
			6,
			8,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					lowSetting.value = lowLimit;
				}
			},
			0,
			0,
			Integer.MAX_VALUE);

		this.properties.add(this.lowSetting);

		this.temperatureSetting = new StringParameter(
			"Temperature",
			"The temperature given by the sensor (degrees C)",
			2,
			8,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					temperatureSetting.value = Integer.toString(tempWhole) + "." + hundredths(tempFraction);
				}
			},
			"");

		this.properties.add(this.temperatureSetting);

		this.modeSetting = new StringParameter(
			"Mode",
			"The sensor mode (heating or cooling)",
			2,
			3,
			new ParameterHook()
			{
				@Override
				public void beforeRead()
				{
					modeSetting.value = mode == 0xff ? "cooling" : "heating";
				}

				@Override
				public void afterWrite() throws ParameterException
				{
					CBusTemperatureSensorPro.this.setMode(getIdentity(), modeSetting.value);
				}
			},
			"?");

		this.properties.add(this.modeSetting);
	}

	@Override
	public final boolean checkAll(Address address, int networkId)
	{
		// Uses &= so every check runs even after an earlier one fails; checkSupplied's return
		// value does not affect the result.
		boolean success = true;
		success &= checkApplications(address);
		success &= checkNetworkAddress(address);
		success &= checkAddressRange(address, networkId);
		success &= readGroupAddresses(address);
		checkSupplied(address, networkId);
		// Mode is read first. If that read fails, the limits are not read and the cache keeps its
		// old values, but checkExtended still runs.
		int[] _tmp0 = readParameters(address, 63, 1);

		if (_tmp0 == null)
		{
			success = false;
		}
		else
		{
			this.mode = _tmp0[0];
			int[] _tmp1 = readParameters(address, 109, 3);

			if (_tmp1 == null)
			{
				success = false;
			}
			else
			{
				this.highLimit = _tmp1[0];
				this.lowLimit = _tmp1[1];
				this.offset = _tmp1[2];
				// Integer division: high 25 and low 20 give target 22 and margin 5.
				this.target = (this.highLimit + this.lowLimit) / 2;
				this.margin = this.highLimit - this.lowLimit;
			}
		}

		success &= checkExtended(address, networkId);
		return success;
	}

	@Override
	protected final boolean isValid(Address addr)
	{
		return readTemperature(addr);
	}

	/**
	 * Reads two values starting at 0x0e into tempWhole and tempFraction. A send error is reported
	 * and, like a null response, returns false and leaves the old reading in place.
	 */
	private boolean readTemperature(Address address)
	{
		RunFlagPacket sc = new RunFlagPacket();
		sc.context = address;
		sc.setNetwork(this.network);
		sc.setup(this.address, 0x0e, 2);

		try
		{
			sc.send();
		}
		catch (CBusCommandException ce)
		{
			ce.report();
			return false;
		}

		int[] responses = sc.readRange(0x0e, 2);

		if (responses == null)
		{
			return false;
		}

		this.tempWhole = responses[0];
		this.tempFraction = responses[1];
		return true;
	}

	/**
	 * Does the same reads and derivation as the middle of checkAll, but stops at the first failure
	 * and runs no other checks.
	 */
	private boolean readSettings(Address address)
	{
		int[] _tmp0 = readParameters(address, 63, 1);

		if (_tmp0 == null)
		{
			return false;
		}

		this.mode = _tmp0[0];
		int[] _tmp1 = readParameters(address, 109, 3);

		if (_tmp1 == null)
		{
			return false;
		}

		this.highLimit = _tmp1[0];
		this.lowLimit = _tmp1[1];
		this.offset = _tmp1[2];
		this.target = (this.highLimit + this.lowLimit) / 2;
		this.margin = this.highLimit - this.lowLimit;
		return true;
	}

	/**
	 * setRange already stores the target on success; this wrapper turns a false result into a
	 * ParameterException.
	 */
	final void setTarget(Address address, int target) throws ParameterException
	{
		if (!setRange(address, target, this.margin))
		{
			throw new ParameterException("Can not set target");
		}
		else
		{
			this.target = target;
		}
	}

	/**
	 * Keeps the cached target and changes only the band width, throwing if either limit write
	 * fails.
	 */
	final void setMargin(Address address, int margin) throws ParameterException
	{
		if (!setRange(address, this.target, margin))
		{
			throw new ParameterException("Can not set margin");
		}
		else
		{
			this.margin = margin;
		}
	}

	/**
	 * The cached offset changes only after a send that gets a positive acknowledgement. A send
	 * error, no response or a negative acknowledgement each throws ParameterException.
	 */
	final void setOffset(Address address, int value) throws ParameterException
	{
		UnitCommand comm = new UnitCommand();
		comm.context = address;
		comm.setNetwork(this.network);
		comm.sendUnitCommand(this.address, 0x6f, 0, value);

		try
		{
			comm.send();
		}
		catch (CBusCommandException e)
		{
			e.report();
			throw new ParameterException("Can not set offset");
		}

		if (!comm.hasResponse())
		{
			throw new ParameterException("No response to setting Offset on unit " + Integer.toString(this.address));
		}

		if (comm.isNegativeAck())
		{
			throw new ParameterException("Negative Acknowledge response to setting Offset on unit " + Integer.toString(this.address));
		}

		this.offset = value;
	}

	final void setMode(Address address, String mode) throws ParameterException
	{
		// Matching is on a lowercase prefix, so "Heating", "HEAT" and "cooler" are all accepted,
		// mapping heat to 0 and cool to 0xff. Anything else throws ParameterOutOfRangeException.
		if (mode == null)
		{
			throw new ParameterFormatException("Bad mode value");
		}

		int value = 0;
		mode = mode.toLowerCase();

		if (mode.startsWith("heat"))
		{
			value = 0;
		}
		else if (mode.startsWith("cool"))
		{
			value = 0xff;
		}
		else
		{
			throw new ParameterOutOfRangeException("Unknown value for mode");
		}

		UnitCommand comm = new UnitCommand();
		comm.context = address;
		comm.setNetwork(this.network);
		comm.sendUnitCommand(this.address, 0x3f, 2, value);

		try
		{
			comm.send();
		}
		catch (CBusCommandException e)
		{
			e.report();
			throw new ParameterException("Can not set mode");
		}

		if (!comm.hasResponse())
		{
			throw new ParameterException("No response to setting Mode on unit " + Integer.toString(this.address));
		}

		if (comm.isNegativeAck())
		{
			throw new ParameterException("Negative Acknowledge response to setting Mode on unit " + Integer.toString(this.address));
		}

		// As with the offset, the mode is cached only after the unit acknowledges.
		this.mode = value;
	}

	// Writes the low and then the high threshold around the target, each half a margin away.
	final boolean setRange(Address address, int target, int margin)
	{
		// Half the margin uses integer division, so target 22 and margin 5 give low 20 and high
		// 24. The stored margin stays 5, although a later read of the limits derives 4.
		int high = target + (margin / 2);
		int low = target - (margin / 2);

		UnitCommand comm = new UnitCommand();
		comm.context = address;
		comm.setNetwork(this.network);
		// Low is written and cached before high is sent. If the high write then fails, lowLimit
		// already holds the new value while highLimit, target and margin keep their old ones.
		comm.sendUnitCommand(this.address, 0x6e, 0, low);

		try
		{
			comm.send();
		}
		catch (CBusCommandException e)
		{
			e.report();
			return false;
		}

		if (!comm.hasResponse())
		{
			// Failures here are logged as events and returned as false rather than thrown; the
			// callers shown turn false into a ParameterException.
			SysEvent.logEvent(5, 840, this.eventSource, "No response to setting Low on Temperature Sensor unit " + Integer.toString(this.address));
			return false;
		}

		if (comm.isNegativeAck())
		{
			SysEvent.logEvent(5, 840, this.eventSource, "Negative Acknowledge response to setting Low on Temperature Sensor unit " + Integer.toString(this.address));
			return false;
		}
		else
		{
			this.lowLimit = low;
		}

		// A new command object is built for the high limit rather than reusing the one for low.
		comm = new UnitCommand();
		comm.context = address;
		comm.setNetwork(this.network);
		comm.sendUnitCommand(this.address, 0x6D, 1, high);

		try
		{
			comm.send();
		}
		catch (CBusCommandException e)
		{
			e.report();
			return false;
		}

		if (!comm.hasResponse())
		{
			SysEvent.logEvent(5, 840, this.eventSource, "No response to setting High on Temperature Sensor unit " + Integer.toString(this.address));
			return false;
		}

		if (comm.isNegativeAck())
		{
			SysEvent.logEvent(5, 840, this.eventSource, "Negative Acknowledge response to setting High on Temperature Sensor unit " + Integer.toString(this.address));
			return false;
		}
		else
		{
			// Target and margin are committed only once both limits are acknowledged.
			this.highLimit = high;
			this.target = target;
			this.margin = margin;
		}

		return true;
	}

	public final int getRawTemperature()
	{
		// Packs whole degrees into the high byte: whole 22 and fraction 128 give 22 * 256 + 128 =
		// 5760, as long as the fraction stays below 256.
		return (this.tempWhole << 8) + this.tempFraction;
	}

	// Whole degrees, then the 1/256 fraction shown as hundredths.
	final String getTemperatureText()
	{
		return Integer.toString(this.tempWhole) + "." + hundredths(this.tempFraction);
	}

	// The 1/256 fraction as two hundredths digits, with a leading zero below ten.
	private static String hundredths(int fraction)
	{
		// Truncates rather than rounds: fraction 13 gives 1300 / 256 = 5, shown as 05, and 255
		// gives 99.
		int h = (fraction * 100) / 256;
		return (h < 10 ? "0" : "") + Integer.toString(h);
	}

	/**
	 * Built at field initialization so both constructors can register it first. A write keeps the
	 * cached margin and moves the band to the new centre through setRange.
	 */
	IntParameter targetSetting = new IntParameter(
		"Target",
		"The target temperature for this sensor",
		2,
		3,
		new ParameterHook()
		{
			@Override
			public void beforeRead()
			{
				targetSetting.value = target;
			}

			@Override
			public void afterWrite() throws ParameterException
			{
				CBusTemperatureSensorPro sensor = CBusTemperatureSensorPro.this;
				int value = sensor.targetSetting.value;

				if (!CBusTemperatureSensorPro.this.setRange(sensor.getIdentity(), value, margin))
				{
					throw new ParameterException("Can not set target");
				}
				else
				{
					target = value;
				}
			}
		},
		0,
		0,
		255);

	IntParameter marginSetting;
	IntParameter offsetSetting;

	private IntParameter highSetting;

	IntParameter lowSetting;

	StringParameter temperatureSetting;
	StringParameter modeSetting;

}
