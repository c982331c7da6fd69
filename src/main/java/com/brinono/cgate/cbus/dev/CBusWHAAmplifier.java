/*
 * Models a WHA amplifier unit that adds a selected-zone parameter and a ResetHardware command to
 * its base unit. Validation first runs the inherited checks and only then asks the unit for one
 * parameter value, which it caches in currentZone. The Zone parameter's hook only copies that
 * cached value, so it reads -1 until a zone query has succeeded. ResetHardware is reached through
 * ResetHardwareMethodExposer, which calls doResetHardware with the unit's identity and is
 * rate-limited by lastResetMillis.
 */
package com.brinono.cgate.cbus.dev;

import java.util.StringTokenizer;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;
import unnamed.AddressCommand;
import unnamed.ApplicationHolder;
import unnamed.ExposedMethod;
import unnamed.IntParameter;
import unnamed.MethodResult;
import unnamed.ParameterHook;
import unnamed.ResponseWriter;
import unnamed.StatusReader;

/**
 * <p>Class for WHA Amplifiers</p>
 *
 */
public class CBusWHAAmplifier extends CBusOEMHazzaUnit implements ApplicationHolder
{
	public CBusWHAAmplifier (CBusNetwork owner, int unitAddress, String identity, String manufacturer, int appId, int retries, int timeout)
	{
		super (owner, unitAddress, identity, manufacturer, appId, retries, timeout);
		this.properties.add(zone);
		resetHardwareCommand = new ExposedMethod ("ResetHardware",
				"Reset the unit hardware", 4,
				new ResetHardwareMethodExposer()
		);
		this.methods.register(resetHardwareCommand);
	}

	/**
	 * -1 means no zone has been read yet; it keeps its last value when a later query fails.
	 */
	int currentZone = -1;

	/* --- common actions --- */
	@Override
	protected final boolean isValid (Address addr)
	{
		// The zone query runs only when the inherited checks pass.
		boolean verified = super.isValid(addr);
		if (verified)
		{
			verified &= queryCurrentZone(addr);
		}
		return verified;
	}

	private boolean queryCurrentZone (Address addr)
	{
		{
			boolean gotZone = false;
			
			StatusReader param_request = new StatusReader();
			
			param_request.address = addr;
			param_request.setNetwork(getNetwork());
			param_request.setPort(this.address);
			// A single attempt with a 2000 ms timeout, so a silent unit fails validation quickly.
			param_request.setStrict(false);
			param_request.setTimeout(2000);
			param_request.retries = 0;
			
			int PA_SELECTED_GROUP = 0xFE;
			int length = 1;
			try
			{
				// Reads a single value of parameter 0xFE through the first entry of applications;
				// a command exception makes validation fail.
				param_request.requestParameter (this.applications[0], PA_SELECTED_GROUP, length);
			} catch (CBusCommandException e)
			{
				return false;
			}
			int[] result = param_request.getParameterValues(PA_SELECTED_GROUP, length);
			// Anything but exactly one value leaves currentZone unchanged and returns false.
			if (result != null && result.length == length)
			{
				currentZone = result[0];
				gotZone = true;
			}
			return gotZone;
		}
	}
	
	/* --- commands --- */
	
	private ExposedMethod resetHardwareCommand; 

	/**
	 * Starts at 0, so the first reset always passes the 2 second check.
	 */
	private long lastResetMillis = 0;

	/**
	 * Resets the unit hardware, at most once every 2 seconds
	 * @param addr
	 */
	final MethodResult doResetHardware (Address addr)
	{
		long currentMillis = System.currentTimeMillis();
		long elapsedSinceLast = currentMillis - lastResetMillis;
		
		// With a last reset at 10,000 ms, a call at 11,500 ms has elapsed 1,500 and is refused
		// without touching lastResetMillis; a call at 12,000 ms has elapsed 2,000 and goes ahead.
		if (elapsedSinceLast < (2*1000))
		{
			return new MethodResult ("Too soon since last reset. Please wait at least 2 seconds between reset commands");
		}
		
		// The time is stored before sending, so a failed or unconfirmed reset still starts a new 2
		// second window.
		lastResetMillis = currentMillis;

		String extras = "01"; // trailer for reset hardware command
		AddressCommand reset = new AddressCommand();
		reset.context = addr;
		reset.setNetwork(getNetwork());
		reset.setUnitAddress(this.address);
		reset.setupPacket(this.address, 0xFB, 0x16, extras, 1); 
		// Success depends only on the send being confirmed, since no reply packet is expected.
		reset.setExpectsResponse(false);
		reset.setAwaitingConfirm (true);
		try
		{
			reset.send();
			if (reset.isConfirmed())
			{
				return new MethodResult (true);
			} else
			{
				// no comfirm
				return new MethodResult ("no comfirm for command");			
			}
		} catch (CBusCommandException e)
		{
			return new MethodResult ("command failed: "+e.getMessage());			
		} 
	}

	IntParameter zone = new IntParameter ("Zone", "Currently selected zone",
			2, 8,
			new ParameterHook()
			{
				@Override
				public final void beforeRead()
				{
					// Copies the cached zone instead of querying the unit, so the value is only as
					// fresh as the last isValid.
					zone.value = currentZone;
				}
			}, 0, -1, 255);

	class ResetHardwareMethodExposer extends ParameterHook
	{
		@Override
		public final MethodResult parseCommand (StringTokenizer args, ResponseWriter rsp)
		{
			// The command takes no arguments; any tokens given are ignored and the unit's identity
			// is used as the address.
			return doResetHardware (getIdentity());
		}
	}
	
}
