/*
 * Exposes one dimmer channel's raw status value as read-only string parameters that decode it on
 * demand. Each parameter's beforeRead hook recomputes its value from the shared status field at
 * read time, so setStatus (called by the owning dimmer) is the only input and nothing is cached.
 * Bit 7 marks an error, bits 4-6 hold a single error code compared as a whole field, and bits 0-1
 * hold the dimming mode. Until the first setStatus, status is -1 and every parameter reads
 * "unknown".
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusUnit;

import unnamed.ParameterHook;
import unnamed.StringParameter;

/**
 * Class for universal dimmer terminals
 */
public class CBusUniversalTerminal extends CBusDinProTerminal
{
	public CBusUniversalTerminal(CBusUnit parent, int channelNo)
	{
		super(parent, channelNo);
		
		// local status byte (bits 4-6 signify type of error)
		
		this.properties.add(errorExists);

		// no load
		
		noLoad = new StringParameter("NoLoad", "This terminal has no load", 2, 8,
				new ParameterHook()
				{
					@Override
					public final void beforeRead()
					{
						// Each error parameter masks bits 4-6 (112) and compares the whole field,
						// so only one code can read "yes". For status 37, 37 & 112 = 32: OverTemp
						// is "yes" and NoLoad (16) is "no".
						noLoad.value = getFlagState (112, 16);
					}
				}, "unknown");
				this.properties.add(noLoad);

		// over temp
		
				overTemp = new StringParameter("OverTemp", "This terminal is over temperature", 2, 8,
						new ParameterHook()
						{
							@Override
							public final void beforeRead()
							{
								overTemp.value = getFlagState (112, 32);
							}
						}, "unknown");
				this.properties.add(overTemp);
		
		// over current (short circuit)
		
				overCurrent = new StringParameter("OverCurrent", "This terminal is over current (short circuit)", 2, 8,
						new ParameterHook()
						{
							@Override
							public final void beforeRead()
							{
								// 48 is bits 4 and 5 together, so a status with only bit 4 or only
								// bit 5 set does not count as over current.
								overCurrent.value = getFlagState (112, 48);
							}
						}, "unknown");
				this.properties.add(overCurrent);

		// control interface comm errors
		
				controlInterfaceCommError = new StringParameter("ControlInterfaceCommError", "This terminal has a control interface comm error", 2, 8,
						new ParameterHook()
						{
							@Override
							public final void beforeRead()
							{
								controlInterfaceCommError.value = getFlagState (112, 64);
							}
						}, "unknown");
				this.properties.add(controlInterfaceCommError);

		// status interface comm errors
		
				statusInterfaceCommError = new StringParameter("StatusInterfaceCommError", "This terminal has a status interface comm error", 2, 8,
						new ParameterHook()
						{
							@Override
							public final void beforeRead()
							{
								statusInterfaceCommError.value = getFlagState (112, 80);
							}
						}, "unknown");
				this.properties.add(statusInterfaceCommError);


		// no hardware
		// bits 4-6 are all set if no hardware
		
		noHardware = new StringParameter("NoHardware", "This terminal has no hardware attached", 2, 8,
				new ParameterHook()
				{
					@Override
					public final void beforeRead()
					{
						// 112 needs all three bits set, so any single error code on its own reads
						// "no" here.
						noHardware.value = getFlagState (112, 112);
					}
				}, "unknown");
				this.properties.add(noHardware);

		// mode
		// bits 0-1 hold the dimming mode, 1 means leading edge
		
				dimmerMode = new StringParameter("DimmerMode", "The dimmer mode of this terminal", 2, 8,
						new ParameterHook()
						{
							@Override
							public final void beforeRead()
							{
								dimmerMode.value = getModeName();
							}
						}, "unknown");
				this.properties.add(dimmerMode);

	}

	private int getStatus()
	{
		return status;
	}
	
	final public void setStatus (int current_status)
	{
		// Any int is accepted; passing -1 returns every parameter to "unknown".
		status = current_status;
	}
	
	protected final String getFlagState(int bitmask, int state)
	{
		if (status == -1) return "unknown";
		// Returns "yes" only if the masked bits equal state exactly, not if some of them are
		// merely set.
		return (status & bitmask)==state ? "yes" : "no";
	}

	protected String getModeName()
	{
		if (status == -1) return "unknown";
		// Only mode 1 gives "LE". For status 2, 2 & 3 = 2, which gives "TE", and so do 0 and 3.
		int mode = status & 3;
		if (mode == 1)
		{
			return "LE";
		} else
		{
			// any other mode is reported as trailing edge
			return "TE";
		}
	}
	
	/* --------------- instance data ---------------- */

	protected int status = -1;
	
	// top level
	
	StringParameter errorExists = new StringParameter("ErrorExists", "An error exists on this terminal", 2, 8,
			new ParameterHook()
			{
				@Override
				public final void beforeRead()
				{
					// Bit 7 alone decides this flag, whatever bits 4-6 hold.
					errorExists.value = getFlagState (128, 128);
				}
			}, "unknown");


	// parameters detailing local errors. Only one can exist at a time
			
	StringParameter noLoad;
	StringParameter overTemp;
	StringParameter overCurrent;
	StringParameter controlInterfaceCommError;
	StringParameter statusInterfaceCommError;
	StringParameter noHardware;

	StringParameter dimmerMode;
}
