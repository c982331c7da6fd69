/*
 * Tracks a C-Bus unit's identity and status from its 12-value diagnostic summary: applications,
 * address, parameter checksum, serial number, voltage, status flags and mode. poll drives the
 * cycle: readDiagnostics first, then checkAll, then state 3 on success or state 4 on failure. Each
 * setter that sees a new value increments the change counter, and poll flushes those changes. The
 * registered parameters refresh just before each read from voltage, the serial fields and flags2,
 * which readFlags fills from a unit status query.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.sys.SysEvent;

import java.util.Arrays;

import unnamed.Address;
import unnamed.BooleanParameter;
import unnamed.IntParameter;
import unnamed.ParameterHook;
import unnamed.StringParameter;
import unnamed.UnitStatusRequest;

public class CBus2Unit extends CBusBaseUnit {
	/**
	 * Raw voltage: readDiagnostics stores the reported byte and readVoltage a scaled value, and
	 * formatVoltage turns it into one-decimal text.
	 */
	private int voltage = 0;
	private String unitText;
	
	private boolean spareFlag;
	
	private long serialHigh = 0;

	private long serialLow = 0;
	
	/**
	 * Set by onIntegers so the next getStatus returns the new serial without querying the unit.
	 */
	private boolean hasPendingInfo = false;	

	private long lastChecksum = 0;

	/* status flags from the diagnostic summary */
	private int statusFlags = 0;
	
	/**
	 * Status bits from readFlags. Bits 0x01, 0x02 and 0x80 feed GeneratingClock, ClockGenActive
	 * and BurdenActive, and isDirty and isLocked test bits 0x01 and 0x80.
	 */
	int flags2 = 0;

	private int spareCount;
	
	private boolean spareActive;

	protected boolean trackChanges=true;
	
	/**
	 * The hook formats the current voltage at each read rather than storing text when the voltage
	 * changes.
	 */
	StringParameter netVoltage = new StringParameter("NetVoltage", "The voltage of the C-Bus " +
			"network at this unit", 3, 8, new ParameterHook() {
				
				@Override
				public void beforeRead() {
					netVoltage.value = formatVoltage();
					
				}
			}, "");

	{/* register parameters */
	// Each initializer runs in textual order right after its field is assigned, so properties
	// receives the parameters in declaration order.
	this.properties.add(netVoltage);}

	StringParameter serial = new StringParameter("Serial", "The serial number of this " +
			"unit", 3, 8, new ParameterHook() {
				@Override
				public void beforeRead() {
					serial.value = getSerialNumber();
				}
	}, "");

	{/* register parameters */
	this.properties.add(serial);}
	
	/**
	 * Serial and SerialNumber both report getSerialNumber in the form high.low.
	 */
	StringParameter serialNumber = new StringParameter("SerialNumber", "The serial number of this " +
			"unit", 3, 8, new ParameterHook() {
				@Override
				public void beforeRead() {
					serialNumber.value = getSerialNumber();
					
				}
	}, "");

	{/* register parameters */
	this.properties.add(serialNumber);}

	private BooleanParameter learnActive = new BooleanParameter("LearnActive", "Flag indicating" +
			" that learn mode is active for this unit.", 2, 8, null, false);

	{/* register parameters */
	this.properties.add(learnActive);}

	IntParameter summaryFlags = new IntParameter("SummaryFlags", "Unit summary flags", 2, 8,
			new ParameterHook() {
				@Override
				public void beforeRead() {
					summaryFlags.value = flags2;
				}
			}, 0, 0, Integer.MAX_VALUE);

	{/* register parameters */
	this.properties.add(summaryFlags);}

	BooleanParameter generatingClock = new BooleanParameter("GeneratingClock", "Flag " +
			"indicating " + "that the unit is generating a C-Bus clock.", 2, 8, new ParameterHook() {
				@Override
				public void beforeRead() {
					generatingClock.value = (flags2 & 0x01) > 0;
				}
			}, false);

	{/* register parameters */
	this.properties.add(generatingClock);}	

	BooleanParameter clockGenActive = new BooleanParameter("ClockGenActive", "Flag indicating " +
			"that the unit Clock Generation is Active.", 2, 8, new ParameterHook() {
				@Override
				public void beforeRead() {
					clockGenActive.value = (flags2 & 0x02) > 0;
				}
			}, false);

	{/* register parameters */
	this.properties.add(clockGenActive);}	

	BooleanParameter burdenActive = new BooleanParameter("BurdenActive", "Flag indicating "
			+ "that the unit has an active network burden.", 2, 8, new ParameterHook() {
				@Override
				public void beforeRead() {
					burdenActive.value = (flags2 & 0x80) > 0;
				}
			}, false);

	{/* register parameters */
	this.properties.add(burdenActive);}	

	public CBus2Unit(CBusNetwork network, int id, String application,
			String group, int network_id, int unit_id, int network_flags) {
		super(network, id, application, group, network_id, unit_id, network_flags);
	}
	
	public CBus2Unit(int id, CBusNetwork network) {
		super(id, network);
	}

	

	// reads the diagnostic summary first; a unit that fails the identity check is not polled further
	public final boolean poll(Address address, int options)
	{
		boolean success = true;
		
		resetCounters();
		
		success&=readDiagnostics(address);
    	// When the identity check failed, the poll ends here with unitReplaced, before any state
    	// is set.
    	if ( notResponding ) return unitReplaced;
    	
    	setState(2);
    	success&=checkAll(address, options);
    	
    	// Changes are flushed only when the state after checkAll is 2, 3 or 4.
    	if ((isState(2))||(isState(3))
    			||(isState(4))) {
			flushChanges();
		}
		
		// A successful poll of a unit that is not enabled still ends in state 4.
		if ( success && isEnabled2() ){
			setState(3);
		} else setState(4);
		
		return success;
	}

	public boolean checkAll(Address address, int options) {
		boolean flag = true;

		flag&=checkNetworkAddress(address);
		flag&=checkAddressRange(address, options);
		flag&=checkExtended(address, options);

		return( flag );
	}


	/**
	 * Reads flags2 first and then the diagnostic summary; both are attempted even if the first
	 * fails.
	 */
	protected boolean readStatus(Address address) {
		boolean flag = true;

		flag&=readFlags(address);
		flag&=readDiagnostics(address);
		return( flag );
	}
	
	
	public boolean checkCurrent(Address address) {
		boolean flag = true;
		flag&=checkNetworkAddress(address);
		return( flag );
	}
	
	/**
	 * A serial delivered through onIntegers is returned once without querying the unit; otherwise
	 * a fresh diagnostic read is made, and null means it failed.
	 */
	public final String getStatus(Address address) {
		if (hasPendingInfo) {
			hasPendingInfo = false;
			return getNoneLabel();
		}
		if ( readDiagnostics(address) ) return getNoneLabel();
		return null;
	}

	public boolean readVoltage(Address address) {
		UnitStatusRequest status;
		String reply;
		status = new UnitStatusRequest();
		// The reply must be exactly 5 characters: characters 0-1 give the whole part and character
		// 4 the tenths. For example, "12345" gives 12.5, which is scaled by 255/40 to 79.6875 and
		// truncated to 79.
		if ((reply = status.queryText(address, network, this.address)) == null) {
			return false;
		} else {
			if(reply.length() != 5) return false;
			double dvoltage = (Integer.parseInt(reply.substring(0, 2)) +
					(Integer.parseInt(reply.substring(4, 5)) / 10.0));
			voltage = new Double((dvoltage  * (255.0 / 40.0))).intValue();
			return true;
		}
	}

	public final boolean readDiagnostics(Address address) {
		int prms[];

		// The summary must have exactly 12 values; a null or wrong-length summary is logged and
		// nothing is updated.
		if((prms = readFirmware(address,4)) == null)
		{
			SysEvent.logEvent(8,785, eventSource,"Bad " +
					"extendo-diagnostic summary (null) for unit: "+Integer.toString(this.address));
			return false;//error
		}

		if(prms.length != 12)
		{
			SysEvent.logEvent(8,785, eventSource,"Bad " +
					"extendo-diagnostic summary (" + Arrays.toString(prms) + ") for unit: "+
					Integer.toString(this.address));
			return false;
		}

		// application changes are only tracked when enabled

		if(trackChanges)
		{
			for(int i = 0; i < 2; i++)
			{
				// A differing application is reported to the network, counted, stored, and sets
				// applicationsChanged.
				if(this.applications[i] != prms[i])
				{
					network.reportChange(prms[i]);
					incrementChanges();
					applicationsChanged = true;
					this.applications[i] = prms[i];
				}
			}
		}

		setAddress(prms[2]);

		// Values 3 and 4 form a 16-bit checksum; for example, 0x12 and 0x34 give 0x1234.
		setParameterAddress((prms[3] << 8) + prms[4]);

		// the serial number is taken as reported when none is known yet

		if((serialHigh == 0) && (serialLow == 0))
		{
			// The high part is 20 bits, from values 5 and 6 and the top nibble of 7. The low part
			// is 12 bits, from the bottom nibble of 7 and value 8. For example, 1, 2, 0x34, 5 give
			// high 4131 and low 1029.
			setSerialHigh(((long)(prms[5] << 8) + (long)prms[6] << 4) + (long)((prms[7] & 0xf0) / 16));
			setSerialLow(((long)((prms[7] & 0xf) << 8) + (long)prms[8]));
		}

		else

			// a different serial number needs an identity check before it is accepted

			if(((serialHigh != ((long)(prms[5] << 8) + (long)prms[6] << 4) + (long)((prms[7] & 0xf0) / 16)) ||
					(serialLow != ((long)((prms[7] & 0xf) << 8) + (long)prms[8]))))
			{
				if(checkIdentity(address))
				{
					setSerialHigh(((long)(prms[5] << 8) + (long)prms[6] << 4) + (long)((prms[7] & 0xf0) / 16));
					setSerialLow(((long)((prms[7] & 0xf) << 8) + (long)prms[8]));
					SysEvent.logEvent(5,839, eventSource,"Unit replaced: new serial="+getSerialNumber());
				} else {
					// On a failed identity check the unit is marked not responding, and voltage,
					// flags and mode are left as they were.
					notResponding=true;
					return false;
				}
			}

		voltage = prms[9];
		statusFlags = prms[10];
		mode = prms[11];
		
		// Bit 0x80 of the status flags drives the LearnActive parameter.
		learnActive.value = (statusFlags & 0x80) != 0;
		notResponding=false;

		return true;
	}
	
	
	boolean readFlags(Address address)
	{
		int values[];
		UnitStatusRequest usr;
		
		usr = new UnitStatusRequest();
		
		if((values = usr.queryValues(address, network, this.address)) == null)
			return false;

		// An empty reply fails; otherwise only the first value is kept.
		if(values.length <= 0)
			return false;

		this.flags2 = values[0];

		return true;
	}


	private boolean setParameterAddress(int checksum)
	{
		// Returns true and counts a change only when the value differs from the last one seen;
		// setSerialHigh and setSerialLow work the same way.
		if(lastChecksum != checksum)
		{
			incrementChanges();
			lastChecksum = checksum;
			return true;
		}
		return false;
	}

	private boolean setSerialHigh(long checksum)
	{
		if(serialHigh != checksum)
		{
			incrementChanges();
			serialHigh = checksum;
			return true;
		}
		return false;
	}
	
	private boolean setSerialLow(long checksum)
	{
		if(serialLow != checksum)
		{
			incrementChanges();
			serialLow = checksum;
			return true;
		}
		return false;
	}

	
	
	private String formatVoltage() {
		// Adds 0.55 and truncates to one decimal. For example, 79 gives 79*0.15904+0.55=13.114,
		// then 131, so "13.1".
		double calcVoltage=voltage*0.15904+0.5+0.05;
		int ii=new Double(calcVoltage*10).intValue();
		
		int ii2=ii/10;
		int ii3=ii-(ii2*10);
		
		return Integer.toString(ii2)+"."+Integer.toString(ii3);
	}
	
	public final String getTerminalKey()
	{
		return formatVoltage();
		
	}
	
	public final String getNoneLabel()
	{
		return 
			Long.toString(serialHigh)+"."+Long.toString(serialLow);
	}
	
	public final String getSerialNumber() {
		return Long.toString(serialHigh)+"."+Long.toString(serialLow);
	}

	public final boolean isLocked()
	{
		if ((flags2 & 0x80) > 0) return true;
		return false;
	}
	
	public final boolean isDirty()
	{
		if ((flags2 & 0x01) > 0) return true;
		return false;
	}

	
	public final void onConfigured() {
		// Clearing the serial makes the next readDiagnostics adopt the reported serial without an
		// identity check.
		serialHigh = 0;
		serialLow = 0;
		hasPendingInfo = false;
	}

	
	public final void onIntegers(int[] integers) {
		if (integers==null) return;
		// Fewer than four values are ignored. Otherwise the serial is decoded with the same layout
		// as readDiagnostics, starting at index 0 instead of 5, and set directly without counting
		// a change.
		if (integers.length<4) return;
			
			serialHigh = 
				((long)((integers[0]<<8)+integers[1]<<4)+
						(long)((integers[2]&0xf0)/16));
			serialLow = 
				((long)((integers[2]&0xf)<<8)+(long)integers[3]);
			
			hasPendingInfo = true;
	}


}
