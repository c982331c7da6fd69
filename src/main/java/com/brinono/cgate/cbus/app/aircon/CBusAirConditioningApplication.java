/*
 * Exposes a C-Bus air-conditioning application on one network. Ward objects sit in a fixed array
 * and are created on demand when an address names them or a command targets them. handleResponse
 * walks each incoming SAL string one command at a time, decodes its fields into named parameters
 * through the private encode helpers, and logs the result. The public set, refresh and ward on/off
 * methods first check their arguments, then pack the ward, zone bitmask and flag bytes into hex
 * data and send it through a command object bound to the caller's source and the network.
 */
package com.brinono.cgate.cbus.app.aircon;

import com.brinono.cgate.cbus.app.CBusBaseApplication;
import com.brinono.cgate.cbus.app.SALParameterRangeException;
import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.CanNotCreateException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.sys.expose.MethodException;

import java.util.StringTokenizer;

import unnamed.CommandSource;
import unnamed.AddressResolver;
import unnamed.Network2;
import unnamed.AddressMatches;
import unnamed.StringParameter;
import unnamed.SalLog;
import unnamed.CommandSequence;
import unnamed.SalCommand;
import unnamed.SalParameters;

/**
 * Wards are addressed by number and looked up directly in the wards array; the base class's parser
 * delivers raw SAL data to handleResponse.
 */
public class CBusAirConditioningApplication extends CBusBaseApplication
{
	public static int minEntry = 0;
	public static int maxZoneIndex = 7;
	public static int minLevel = 0;
	public static int maxUnsignedValue = 0xffff;
	private static int lastSourceUnit;
	private static int retryCount;
	private static int maxWardIndex = 0xff;
	private static int defaultValue = 0;
	/**
	 * Evaluates to 256, so ward indices run 0..255; the address parsers use wardCount - 1 as their
	 * upper bound and the ward loops stop before wardCount.
	 */
	static int wardCount = maxWardIndex + 1;
	static int maxHvacType = 0xff;
	private static int lastSalStatus;
	private static int maxHvacStatus = 0xff;
	private static int maxHumidityType = 0xff;
	private static int pendingCount;
	private static int maxHumidityStatus = 0xff;
	private static String wardsLabel;
	private static String wardsDescription;

	// SAL command codes
	private final static int cSalCommandSetWardOff		= 0x01;		// set ward off
	/**
	 * Short-form codes are matched against getCommandCode in handleResponse and passed to init by
	 * the setters, so one code serves both directions; for example cSalCommandHvacModeSet is
	 * decoded as set_zone_hvac_mode and also sent by setZoneHvacMode.
	 */
	private final static int cSalCommandSetZoneTemp		= 0x15;		// set zone measured temperature
	private final static int cSalCommandSetWardOn		= 0x79;		// set ward on
	private final static int cSalCommandSetZoneHum		= 0x1d;		// set zone measured humidity	
	private final static int cSalCommandHvacPlantStatus	= 0x05; 	// set zone hvac plant status
	private final static int cSalCommandHvacSet			= 0x36;		// set zone hvac plant level
	private final static int cSalCommandHvacModeSet		= 0x2f;		// set zone hvac mode
	private final static int cSalCommandHumPlantStatus	= 0x0d;		// set zone humidity plant status
	private final static int cSalCommandHumSet			= 0x4e;		// set zone humidity plant level	
	private final static int cSalCommandHumModeSet		= 0x47;		// set zone humidity mode
	private final static int cSalCommandHvacUpperGS		= 0x55;		// set hvac upper guard limit
	private final static int cSalCommandHvacLowerGS		= 0x5d;		// set hvac lower guard limit
	private final static int cSalCommandHvacSbS			= 0x65;		// set hvac setback limit
	private final static int cSalCommandHumUpperGS		= 0x6d;		// set humidity upper guard limit
	private final static int cSalCommandHumLowerGS		= 0x75;		// set humidity lower guard limit
	private final static int cSalCommandHumSbS			= 0x7d;		// set humidity setback limit
	private final static int cSalCommandRefresh			= 0x21; 	// refresh
	
	// SAL extended command codes
	private final static int cExtendedCodeSchedule		= 0x00;		// HVAC schedule entry
	/**
	 * Extended codes are compared against getCommand only when the parsed command reports the long
	 * form, so their values may overlap the short-form codes above.
	 */
	private final static int cExtendedCodeHumSchedule	= 0x01;		// Humidity schedule entry
	
	/**
	 * These flags share the mode byte with the mode itself, which occupies the low three bits
	 * (mask 0x07 in encodeMode); for example 0x2B gives mode 3, raw level set and guard enabled.
	 */
	private final static int cModeFlagRawLevel			= 0x0008;	// raw level flag bit
	private final static int cModeFlagSetbackEnable		= 0x0010;	// setback enable flag bit
	private final static int cModeFlagGuardEnable		= 0x0020;	// guard enable flag bit
	private final static int cModeFlagAuxLevel			= 0x0040;	// aux level flag bit
	  
	/**
	 * Every slot is null until a ward is created by an address lookup or by checkWard, and the
	 * wildcard and listing loops skip null slots.
	 */
	AirconWard wards[] = new AirconWard[wardCount];		

	// constructor
	public CBusAirConditioningApplication(Network2 nw, int id, String name, String ddesc) 
	{
		// Java runs field initializers after super returns and before the rest of this body, so
		// wardsParameter and wards already exist when the descriptor is added.
		super(nw, id, name, ddesc);
		
		// inserting a descriptor into registry
		properties.add(wardsParameter);	
	}
	
	// cbus based application
		
	@Override
	public final int getState()
	{
		// The application keeps no state of its own; it reports whatever state the network is in.
		return network.getState();	// report the network's state
	}
	
	public final String listWards()
	{
		int i;
		// Builds the indices of existing wards as comma-joined text, for example "0,3,17", or an
		// empty string when no ward exists.
		String t = "";
		
		for (i = 0; i < wardCount; i++) {			
			if (wards[i] != null) {		
				t += Integer.toString(i) + ",";
			}
		}
		
		// this test is to remove a trailing comma (',') if found
		if(t.length()>1) {
			// One ward gives "0,", whose length is 2, so the test passes and the result is "0"; an
			// empty string skips the trim.
			t = t.substring(0, t.length() - 1); // remove trailing comma 			
		}
		
		return t;
	}

	// look up a ward, creating it when the index is in range and it does not exist yet
	private AirconWard getOrCreateWard(int id, boolean create)
	{
		// The assignment happens inside the condition, so an existing ward is returned unchanged,
		// an empty in-range slot gets a new ward, and an index outside 0..maxWardIndex returns
		// null.
		AirconWard ward = null;
		if (id >= 0 && id <= maxWardIndex && (ward = wards[id]) == null) {
			ward = new AirconWard(id, this);
			wards[id] = ward;
		}
		return ward;
	}

    /**
     * apply method with string address specifier
     */
	@Override
	public final void applyAddress(String address, AddressMatches list, boolean wildcardNotAllowed, String property) throws AddressSyntaxException, CanNotCreateException 
	{		
		// A wildcard only collects wards that already exist and creates none; callers that forbid
		// wildcards get CanNotCreateException.
		if (address.equals("*")) {

            if (wildcardNotAllowed) {
				throw new CanNotCreateException();
			}

            for (int i = 0; i < wardCount; i++) 
            {
				if (wards[i] != null) 
				{
					list.add(wards[i]);
				}
			}
			return;
		}

        int id;
		try {
			// The range 0..wardCount-1 is passed to the parser; a NumberFormatException from it is
			// reported as an address syntax error.
			id = AddressResolver.parseRange(address, 0, wardCount - 1);
		} catch (NumberFormatException e) {
			throw new AddressSyntaxException("Invalid air-conditioning ward address");
		}

        AirconWard ward;
        // Naming a ward that does not exist yet creates it, and the new ward takes the network's
        // current state so it matches the application's getState.
        if (wards[id] != null) {
			ward = wards[id];
		} else {
			ward = new AirconWard(id, this);
			wards[id] = ward;
			
			ward.setState(network.getState());
		}
		list.add(ward);
	}

    /**
     * applyAddressRange method
	 * @throws AddressSyntaxException 
     */
	@Override
	public final void applyAddressRange(String address, String path, AddressMatches list, boolean wildcardNotAllowed) throws AddressSyntaxException 
	{
		// Works like applyAddress, except that each matched ward resolves the rest of the address
		// itself through visitAddress and adds its own matches to the list.
		if (address.equals("*")) {
			if (wildcardNotAllowed) {
				throw new AddressSyntaxException("wildcard not available in address");
			}
			for (int i = 0; i < wardCount; i++) {
				if (wards[i] != null) {
					wards[i].visitAddress(path, list);
				}
			}
			return;
		}

        int id;
		try {			
			id = AddressResolver.parseRange(address, 0, wardCount - 1);
		} catch (NumberFormatException e) {
			throw new AddressSyntaxException("Invalid air-conditioning ward address");
		}

        AirconWard ward;
        // A valid ward index that has no object yet gets one first, so the rest of the path can be
        // resolved against it.
        if ((ward = wards[id]) != null) {
			ward.visitAddress(path, list);
		} else {
			ward = new AirconWard(id, this);
			wards[id] = ward;	// create any new children that may be required if this address is valid
			ward.visitAddress(path, list);
		}
	}

    /**
     * applyAddressTokens method
	 * @throws AddressSyntaxException 
     */
	@Override
	public final void applyAddressTokens(String address, String path,
			StringTokenizer tokenizer, AddressMatches list, boolean wildcardNotAllowed) throws AddressSyntaxException 
	{
		// The same tokenizer is handed on so that each ward can read the address tokens that
		// follow the ward number.
		if (address.equals("*")) {
			if (wildcardNotAllowed) {
				throw new AddressSyntaxException("wildcard not availble in address");
			}
			for (int i = 0; i < wardCount; i++) {
				if (wards[i] != null) {
					wards[i].visitTokenizedAddress(path, tokenizer, list, wildcardNotAllowed);
				}
			}
			return;
		}

        int id;
		try {
			id = AddressResolver.parseRange(address, 0, wardCount - 1);
		} catch (NumberFormatException e) {
			throw new AddressSyntaxException("Invalid air-conditioning ward address");
		}

        AirconWard ward;
        if ((ward = wards[id]) != null) {
			ward.visitTokenizedAddress(path, tokenizer, list, wildcardNotAllowed);
		} else {
			ward = new AirconWard(id, this);
			wards[id] = ward;	// create any new children that may be required if this address is valid
			ward.visitTokenizedAddress(path, tokenizer, list, wildcardNotAllowed);
		}
	}

	// result handler, called from parser
	@Override
	protected final boolean handleResponse(String r, int source, CommandSource[] packets)
	{
		// Each pass decodes one SAL command from the front of byteString and continues with the
		// rest; it returns false on the first unparseable, unknown or badly converted command, and
		// true once the string is used up.
		String byteString = r;
		CommandSequence it = new CommandSequence(packets);

		int remainderLength = r.length();
		// A remainder shorter than four characters cannot hold another command, so any trailing
		// bytes of that size end the loop without an error.
		while (remainderLength >= 4)	// stop when fewer than 4 characters remain
		{
			SalCommand salCommand = new SalCommand();
			// A parse failure ends handling of the whole response, so any commands after it in the
			// same string are not decoded.
			if (!salCommand.parse(byteString)) 
			{
				SysEvent.logEvent(4, 824, eventSource, "bad SAL command: " + byteString);
				return false;
			}
			// The remainder has to be taken before the switch so that the loop condition is
			// correct even when a decoder throws SALParameterRangeException and the loop carries
			// on.
			byteString = salCommand.getRemainder();
			remainderLength = byteString.length();
			String arg = salCommand.getData();

			// A fresh parameter set per command keeps fields from one command out of the next
			// command's log entry.
			SalParameters salParams = new SalParameters();	// set of accessible data values

			// Set for the codes treated as commands (ward on/off, mode sets, limits, refresh) and
			// left false for status and measurement reports; SalLog.log receives it as its first
			// argument.
			boolean isCommandNotEvent = false;
			try // catch conversion errors and range errors and give up processing this SAL opcode early
			{
				String opType = "unknown";
				if (salCommand.isLongForm()) 
				{
					switch (salCommand.getCommand()) 
					{
						case cExtendedCodeSchedule:
							opType = "hvac_schedule_entry";
							encodeScheduleEntry(salParams, arg, false);
							break;

						case cExtendedCodeHumSchedule:
							opType = "humidity_schedule_entry";
							encodeScheduleEntry(salParams, arg, true);
							break;

						default:
							SysEvent.logEvent(4, 824, eventSource, "unknown SAL command: " + r);
							return false;
					}
				} 
				else 
				{
					switch (salCommand.getCommandCode())
					{

						// Paired codes share one decoder and pass a humidity flag that only
						// changes the range limits or labels; opType is what tells them apart in
						// the log.
						case cSalCommandSetWardOff:
							opType = "set_ward_off";
							isCommandNotEvent = true;
							encodeWard(salParams, arg);
							break;

						case cSalCommandSetZoneTemp:
							opType = "zone_temperature";
							encodeZoneMeasurement(salParams, arg);
							break;

						case cSalCommandSetWardOn:
							opType = "set_ward_on";
							isCommandNotEvent = true;
							encodeWard(salParams, arg);
							break;

						case cSalCommandSetZoneHum:
							opType = "zone_humidity";
							encodeZoneMeasurement(salParams, arg);
							break;

						case cSalCommandHvacPlantStatus:
							opType = "zone_hvac_plant_status";
							encodeStatus(salParams, arg, false);
							break;

						case cSalCommandHvacSet:
							opType = "set_plant_hvac_level";
							encodePlantLevel(salParams, arg, false);
							break;

						case cSalCommandHvacModeSet:
							opType = "set_zone_hvac_mode";
							isCommandNotEvent = true;
							encodeZoneMode(salParams, arg, false);
							break;

						case cSalCommandHumPlantStatus:
							opType = "zone_humidity_plant_status";
							encodeStatus(salParams, arg, true);
							break;

						case cSalCommandHumSet:
							opType = "set_plant_humidity_level";
							encodePlantLevel(salParams, arg, true);
							break;

						case cSalCommandHumModeSet:
							opType = "set_zone_humidity_mode";
							isCommandNotEvent = true;
							encodeZoneMode(salParams, arg, true);
							break;

						// All six limit codes decode the same layout, so only opType and the
						// humidity flag differ between them.
						case cSalCommandHvacUpperGS:
							opType = "set_hvac_upper_guard_limit";
							isCommandNotEvent = true;
							encodeGuardLimit(salParams, arg, false);
							break;

						case cSalCommandHvacLowerGS:
							opType = "set_hvac_lower_guard_limit";
							isCommandNotEvent = true;
							encodeGuardLimit(salParams, arg, false);
							break;

						case cSalCommandHvacSbS:
							opType = "set_hvac_setback_limit";
							isCommandNotEvent = true;
							encodeGuardLimit(salParams, arg, false);
							break;

						case cSalCommandHumUpperGS:
							opType = "set_humidity_upper_guard_limit";
							isCommandNotEvent = true;
							encodeGuardLimit(salParams, arg, true);
							break;

						case cSalCommandHumLowerGS:
							opType = "set_humidity_lower_guard_limit";
							isCommandNotEvent = true;
							encodeGuardLimit(salParams, arg, true);
							break;

						case cSalCommandHumSbS:
							opType = "set_humidity_setback_limit";
							isCommandNotEvent = true;
							encodeGuardLimit(salParams, arg, true);
							break;

						// Refresh carries only a ward number, the same as ward on and ward off.
						case cSalCommandRefresh:
							opType = "refresh";
							isCommandNotEvent = true;
							encodeWard(salParams, arg);
							break;

						default:
							SysEvent.logEvent(4, 824, eventSource, "unknown SAL command: " + r);
							return false;
					}
				}

				String message = opType;
	
				// A command with no decoded parameters is logged by its opType name alone.
				if (salParams.format().length() > 0)
				{
					message += " " + salParams.format();
				}

				// log the event
				logInfo(message + " sourceUnit=" + Integer.toString(source) + it.describeCurrent());
				String serviceName = getName2();
				// advance is called once for each decoded command, so the source packets stay in
				// step with the commands while several commands are decoded from one response.
				SalLog.log(isCommandNotEvent, serviceName, opType, eventSource, salParams.getValues(), source, it.advance());
			}
			catch (NumberFormatException ce)
			{
				SysEvent.logEvent(4, 824, eventSource, "bad SAL response: " + r);
				return false;
			}
			catch (SALParameterRangeException pe)
			{
				// report and carry on with the rest of the packet
				SysEvent.logEvent(4, 824, eventSource, "bad SAL parameter: " + r + " - " + pe.getMessage());
			}
			catch (Exception exx)
			{
				// Any other failure inside a decoder is logged with its message and ends handling
				// of the response, as a conversion error does.
				SysEvent.logEvent(4, 824, eventSource, "bad SAL response: " + r + " - " + exx.getMessage());
				return false;				
			}
		}
		
		// Reached only when every command decoded, or when the only errors were range errors that
		// were logged and skipped.
		return true;
	}

	// format active zones from bitmask to string
	private static String formatZones(int zones)
	{
	    // Only bits 0..6 are read, so bit 7 of the mask never shows up; for example 0x05 gives
	    // "0,2" and 0x00 gives "-1".
	    int len = 7;
	    String o = "";

	    for (int b = 0; b <= len - 1; b++)
	    {
	        if ((zones & (int)Math.pow(2, b)) != 0)
	        {
	            if (o != "")
	                o += ",";

	            o += Integer.toString(b);
	        }
	    }

	    // if no zones are active - return string -1
	    if (o == "")
	        o = "-1";

	    return o;
	}

	// private helper methods for decoding sal parameters

	// get ward and zone parameters
	private void parseWardAndZones(SalParameters p, String s)
	    throws SALParameterRangeException
	{
	    // Reads the ward and the zone mask, each checked against the limits passed, then stores
	    // the ward as a number and the zones as text through formatZones.
	    int ward = readBitsChecked(s, "Ward", 0, 0, 7, 0, maxWardIndex);
	    int zones = readBitsChecked(s, "Zones", 1, 0, 6, 0, AirconWard.maxAddress);

	    p.put("ward", (int)ward);
	    p.put("zones", formatZones(zones));
	}

	// get mode
	private static void encodeMode(SalParameters p, int md, boolean humidity) throws SALParameterRangeException
	{
	    // Masking with 0x07 limits mode to 0..7 before the range check; raw level is reported as
	    // bit 0x08 of the same byte.
	    int mode = md & 0x07;
	    // range check mode 
	    if((humidity && (mode < 0 | mode > maxZoneIndex)) 
	    	| (!humidity && (mode < 0 | mode > maxZoneIndex)))
	    {	    	
	        throw new SALParameterRangeException("Mode out of range");
	    }
	    
	    boolean rawlevel = ((md & cModeFlagRawLevel) == cModeFlagRawLevel);
	    
	    p.put("mode", mode);
	    p.put("rawlevel", rawlevel ? 1 : 0);  // push as int, not boolean
	}

	// get flags
	private static void encodeFlags(SalParameters p, int md)
	{    
	    // Each flag is reported as 1 or 0; for example a mode byte of 0x50 gives setbackenabled 1,
	    // guardenabled 0 and useauxlevel 1.
	    boolean setbackenabled = ((md & cModeFlagSetbackEnable) == cModeFlagSetbackEnable);
	    boolean guardenabled = ((md & cModeFlagGuardEnable) == cModeFlagGuardEnable);
	    boolean auxlevel = ((md & cModeFlagAuxLevel) == cModeFlagAuxLevel);

	    p.put("setbackenabled", setbackenabled ? 1 : 0);
	    p.put("guardenabled", guardenabled ? 1 : 0);
	    p.put("useauxlevel", auxlevel ? 1 : 0);
	}

	// get ward parameter
	private void encodeWard(SalParameters p, String s) throws SALParameterRangeException
	{
	    // Used for ward on, ward off and refresh, whose data carries only the ward field.
	    p.put("ward", readBitsChecked(s, "Ward", 0, 0, 7, 0, maxWardIndex));
	}

	// get schedule entry parameters
	private void encodeScheduleEntry(SalParameters p, String s, boolean humidity) throws SALParameterRangeException
	{
	    // All fields are read and range-checked before anything is stored, so a range error is
	    // raised before the entry's own values are added to p.
	    int e = readBitsChecked(s, "Entry", 2, 0, 7, 0, AirconSchedule.periodLimit);
	    int f = readBitsChecked(s, "Format", 3, 0, 2, AirconSchedule.unitStep, AirconSchedule.maxZone);
	    int md = readByteAt(s, "ModeByte", 4);
	    // readWord is used for the start time and the set level and readByteAt for the mode byte,
	    // so the positions step from 4 to 5 and then by two to 7.
	    int t = readWord(s, "StartTime", 5);
	    int l = readWord(s, "SetLevel", 7);

	    parseWardAndZones(p, s);

	    p.put("entry", (int)e);
	    p.put("format", (int)f);
	    encodeMode(p, md, humidity);
	    encodeFlags(p, md);
	    p.put("starttime", (int)t);
	    p.put("setlevel", (int)l);
	}

	// get plant status parameters
	private void encodeStatus(SalParameters p, String s, boolean humidity) throws SALParameterRangeException
	{
	    // The type and status limits depend on whether the report is for humidity plant or HVAC
	    // plant.
	    int t = defaultValue;
	    int st = 0;
	    
	    if (humidity)
	    {
	        t = readBitsChecked(s, "Type", 2, 0, 7, 0, maxHumidityType);
	        st = readBitsChecked(s, "Status", 3, 0, 7, 0, maxHumidityStatus);
	    }
	    else
	    {
	        t = readBitsChecked(s, "Type", 2, 0, 7, 0, maxHvacType);
	        st = readBitsChecked(s, "Status", 3, 0, 7, 0, maxHvacStatus);
	    }
	    
	    // The error byte is read without a range check and logged as it is.
	    int e = readByteAt(s, "Error", 4);

	    parseWardAndZones(p, s);

	    p.put("type", (int)t);
	    p.put("status", (int)st);
	    p.put("error", (int)e);
	}

	// get zone measurement parameters
	private void encodeZoneMeasurement(SalParameters p, String s) throws SALParameterRangeException
	{    
	    // A level word followed by a sensor status limited to 0..3.
	    int l = readWord(s, "Level", 2);
	    int ss = readBitsChecked(s, "SensorStatus", 4, 0, 7, 0, 3);

	    parseWardAndZones(p, s);

	    p.put("level", (int)l);
	    p.put("sensorstatus", (int)ss);
	}

	// get set zone mode parameters
	private void encodeZoneMode(SalParameters p, String s, boolean humidity) throws SALParameterRangeException
	{
	    // In this layout the level is a word at position 4 and the aux level a byte at 6;
	    // encodePlantLevel reads a single-byte level at 4 instead.
	    int md = readByteAt(s, "ModeByte", 2);
	    int t = defaultValue;
	    int l = defaultValue;
	    int al = defaultValue;

	    if (humidity)
	        t = readBitsChecked(s, "Type", 3, 0, 7, 0, maxHumidityType);
	    else
	        t = readBitsChecked(s, "Type", 3, 0, 7, 0, maxHvacType);

	    l = readWord(s, "Level", 4);
	    al = readByteAt(s, "AuxLevel", 6);

	    parseWardAndZones(p, s);
	    encodeMode(p, md, humidity);
	    encodeFlags(p, md);

	    p.put("type", (int)t);
	    p.put("level", (int)l);
	    p.put("auxlevel", (int)al);
	}

	// get set plant parameters
	private void encodePlantLevel(SalParameters p, String s, boolean humidity) throws SALParameterRangeException
	{    
	    // The layout matches encodeZoneMode, except that the level here is one byte, so the aux
	    // level follows at position 5.
	    int md = readByteAt(s, "ModeByte", 2);

	    int t = defaultValue;
	    if (humidity)
	        t = readBitsChecked(s, "Type", 3, 0, 7, 0, maxHumidityType);
	    else
	        t = readBitsChecked(s, "Type", 3, 0, 7, 0, maxHvacType);

	    int l = readByteAt(s, "Level", 4);
	    int al = readByteAt(s, "AuxLevel", 5);

	    parseWardAndZones(p, s);
	    encodeMode(p, md, humidity);
	    encodeFlags(p, md);

	    p.put("type", (int)t);
	    p.put("level", (int)l);
	    p.put("auxlevel", (int)al);
	}

	// get plant guard limit parameters
	private void encodeGuardLimit(SalParameters p, String s, boolean humidity) throws SALParameterRangeException
	{    
	    // The word read here is logged as "limit"; only the mode and raw-level bit come from the
	    // mode byte, with no setback, guard or aux flags.
	    int l = readWord(s, "Entry", 2);
	    int md = readByteAt(s, "ModeByte", 4);

	    parseWardAndZones(p, s);

	    p.put("limit", (int)l);
	    encodeMode(p, md, humidity);
	}

	// special error checking of ward
	private void checkWard(int D) throws MethodException
	{
		// Checks the ward range and then makes sure a ward object exists, so a command can create
		// a ward that no address has named yet.
		AirconWard child;

		// range check
		if ((D < 0) | (D > maxWardIndex))
		{
	    	throw new MethodException("bad ward number: " + Integer.toString(D));
		}

		// look up the ward, creating it if needed
		child = getOrCreateWard(D, true);
		
		// getOrCreateWard returns null only for an index outside 0..maxWardIndex.
		if (child == null)
		{
			throw new MethodException("could not access object for ward:" + Integer.toString(D));
		}
	}

	// convert a comma separated zone list to a zone bitmask
	private static int hexToUtf8(String zonelist) throws MethodException
	{
	    // Turns a zone list into a bitmask; for example "1,3" gives 2 | 8 = 0x0A, and an empty
	    // string gives 0.
	    int r = 0;        

	    StringTokenizer zoneTokenizer = new StringTokenizer(zonelist, ",");	    
	    
	    String zone = null;
	    try
	    {
	    	while(zoneTokenizer.hasMoreTokens())
    		{
		    // translate the zone index by raising 2 to its power
		        zone = zoneTokenizer.nextToken();
		        // Each token must be a whole number within 0..AirconWard.maxZoneIndex, or a
		        // MethodException names the token.
		        int id = Integer.parseInt(zone);
		        if (id < 0 || id > AirconWard.maxZoneIndex)
		        {
		            throw new MethodException("Zone index is out of range: " + zone);
		        }
		        	
		        r |= (int)Math.pow(2, id);
	    	}
	    }
	    catch (NumberFormatException ex)
	    {
	        // When parseInt throws, zone still holds the token that failed, so the message names
	        // it.
	        throw new MethodException("Zone List token is not a valid integer: " + zone);
	    }

	    // Only the low eight bits are kept, matching the single byte that toHexByte puts into the
	    // payload.
	    return r & 0xff;
	}

	// CBUS App "methods"

	public final void refreshWard(int D, CommandSource es) throws MethodException
	{
		// range check data
		checkWard(D);

		// Every command method follows the same order: check arguments, create the command for the
		// caller's source, bind it to that source's methods and the network, init it with the
		// application address, SAL code and hex data, then send.
		CBusAirconRefreshCommand        c = new CBusAirconRefreshCommand(es);
		c.bind(getMethodsFor(es), network);
  	    c.init(address, cSalCommandRefresh, CBusAirconRefreshCommand.toHexByte(D));
		try {
			c.send(); // send command
		} catch (CBusCommandException e) {
			e.report();
			throw new MethodException(e.getMessage());
		}

	}

	public final void setZoneHvacMode(int D, String Zones, int ZMode, boolean ZAutoFan, boolean ZPower, boolean ZPhasePower, boolean ZPhaseSet, int ZPlantType, int ZPlantStatus, int ZLevel, CommandSource es) throws MethodException
	{
		// range check data
		checkWard(D);
		// Parsing the zone list can throw MethodException before any command is built.
		int zones = hexToUtf8(Zones);
		
		if (ZMode < 0 || ZMode > maxZoneIndex)
			throw new MethodException("HVAC Plant Mode is out of range: " + Integer.toString(ZMode));
		
		// check range
		if (ZPlantType < 0 || ZPlantType > BaseMeasurement.maxPlantType)
			throw new MethodException("HVAC Plant Type is out of range: " + Integer.toString(ZPlantType));
		
		CBusAirconSetZoneHvacModeCommand c = new CBusAirconSetZoneHvacModeCommand(es);
		c.bind(getMethodsFor(es), network);
  	    // Payload order: ward, zone mask, flag byte built from the mode and the four booleans,
  	    // plant type, plant status in padded form with width argument 2, then level.
  	    c.init(address, cSalCommandHvacModeSet,
  	    		CBusAirconSetZoneHvacModeCommand.toHexByte(D) +
  	    		CBusAirconSetZoneHvacModeCommand.toHexByte(zones) +
  	    		CBusAirconSetZoneHvacModeCommand.toHexByte(CBusAirconSetZoneHvacModeCommand.buildFlags(ZMode, ZAutoFan, ZPower, ZPhasePower, ZPhaseSet)) +  
  	    		CBusAirconSetZoneHvacModeCommand.toHexByte(ZPlantType) +  
  	    		CBusAirconSetZoneHvacModeCommand.toHexPadded(ZPlantStatus, 2) +  
  	    		CBusAirconSetZoneHvacModeCommand.toHexByte(ZLevel));
		try {			
			c.send();	        // send command
		} catch (CBusCommandException e) {
			e.report();
			throw new MethodException(e.getMessage());
		}
	}

	public final void setZoneHumidityMode(int D, String Zones, int ZMode, boolean ZAutoFan, boolean ZPower, boolean ZPhasePower, boolean ZPhaseSet, int ZPlantType, int ZPlantStatus, int ZLevel, CommandSource es) throws MethodException
	{
		// range check data
		checkWard(D);	    // check ward exists
		int zones = hexToUtf8(Zones);
		
		// check range
		if (ZMode < 0 || ZMode > maxZoneIndex)
			throw new MethodException("Humidity Plant Mode is out of range: " + Integer.toString(ZMode));
		
		// check range
		if (ZPlantType < 0 || ZPlantType > BaseMeasurement.maxPlantType)
			throw new MethodException("Humidity Plant Type is out of range: " + Integer.toString(ZPlantType));

	    CBusAirconSetZoneHumidityModeCommand c = new CBusAirconSetZoneHumidityModeCommand(es);
		c.bind(getMethodsFor(es), network);
  	    // Same payload layout as setZoneHvacMode, sent with the humidity mode code.
  	    c.init(address, cSalCommandHumModeSet,
  	    		CBusAirconSetZoneHumidityModeCommand.toHexByte(D) +
  	    		CBusAirconSetZoneHumidityModeCommand.toHexByte(zones) +
  	    		CBusAirconSetZoneHumidityModeCommand.toHexByte(CBusAirconSetZoneHumidityModeCommand.buildFlags(ZMode, ZAutoFan, ZPower, ZPhasePower, ZPhaseSet)) +  
  	    		CBusAirconSetZoneHumidityModeCommand.toHexByte(ZPlantType) +  
  	    		CBusAirconSetZoneHumidityModeCommand.toHexPadded(ZPlantStatus, 2) +  
  	    		CBusAirconSetZoneHumidityModeCommand.toHexByte(ZLevel));
		try {			
			c.send();	        // send command
		} catch (CBusCommandException e) {
			e.report();
			throw new MethodException(e.getMessage());
		}
	}

	public final void setWardOn(int D, CommandSource es) throws MethodException
	{
	    // Ward on and ward off send only the ward byte as data.
	    checkWard(D);	    // check ward exists

	    CBusAirconSetWardOnCommand    c = new CBusAirconSetWardOnCommand(es);
	    c.bind(getMethodsFor(es), network);
  	    c.init(address, cSalCommandSetWardOn, CBusAirconSetWardOnCommand.toHexByte(D));
		try {
			c.send(); // send command
		} catch (CBusCommandException e) {
			e.report();
			throw new MethodException(e.getMessage());
		}
	}

	public final void setWardOff(int D, CommandSource es) throws MethodException 
	{
	    checkWard(D);	    	// check ward exists
	    // The ward is checked and created if needed before the command is built.
	    CBusAirconSetWardOffCommand   c = new CBusAirconSetWardOffCommand(es);
	    c.bind(getMethodsFor(es), network);
	    c.init(address, cSalCommandSetWardOff, CBusAirconSetWardOffCommand.toHexByte(D));
		try {
			c.send(); // send command
		} catch (CBusCommandException e) {
			e.report();
			throw new MethodException(e.getMessage());
		}		
	}

	/**
	 * No type check is made here; ZLimit goes out in padded form with width argument 2 and ZLimit
	 * is not range-checked.
	 */
	public final void setHvacSetbackLimit(int D, String Zones, int ZLimit, int ZMode, boolean ZAutoFan, CommandSource es) throws MethodException
	{
		// range check data
		checkWard(D);
		int zones = hexToUtf8(Zones);

		if (ZMode < 0 || ZMode > maxZoneIndex)
			throw new MethodException("HVAC Plant Mode is out of range: " + Integer.toString(ZMode));
	    
	    CBusAirconSetHvacSetbackLimitCommand c = new CBusAirconSetHvacSetbackLimitCommand(es);
		c.bind(getMethodsFor(es), network);
  	    // Payload: ward, zone mask, limit, then a flag byte in which only the mode and auto-fan
  	    // flag are taken from the arguments and the other three flags are false.
  	    c.init(address, cSalCommandHvacSbS,
  	    		CBusAirconSetHvacSetbackLimitCommand.toHexByte(D) +
  	    		CBusAirconSetHvacSetbackLimitCommand.toHexByte(zones) +
  	    		CBusAirconSetHvacSetbackLimitCommand.toHexPadded(ZLimit, 2) +  
  	    		CBusAirconSetHvacSetbackLimitCommand.toHexByte(CBusAirconSetHvacSetbackLimitCommand.buildFlags(ZMode, ZAutoFan, false, false, false)));
		try {			
			c.send();	        // send command
		} catch (CBusCommandException e) {
			e.report();
			throw new MethodException(e.getMessage());
		}
	}

	public final void setHvacUpperGuardLimit(int D, String Zones, int ZLimit, int ZMode, boolean ZAutoFan, CommandSource es) throws MethodException
	{
		// range check data
		checkWard(D);
		int zones = hexToUtf8(Zones);
		
		if (ZMode < 0 || ZMode > maxZoneIndex)
			throw new MethodException("HVAC Plant Mode is out of range: " + Integer.toString(ZMode));
	    
	    // Same checks and payload layout as setHvacSetbackLimit, sent with the HVAC upper guard
	    // code.
	    CBusAirconSetHvacUpperGuardLimitCommand c = new CBusAirconSetHvacUpperGuardLimitCommand(es);
		c.bind(getMethodsFor(es), network);
  	    c.init(address, cSalCommandHvacUpperGS,
  	    		CBusAirconSetHvacUpperGuardLimitCommand.toHexByte(D) +
  	    		CBusAirconSetHvacUpperGuardLimitCommand.toHexByte(zones) +
  	    		CBusAirconSetHvacUpperGuardLimitCommand.toHexPadded(ZLimit, 2) +  
  	    		CBusAirconSetHvacUpperGuardLimitCommand.toHexByte(CBusAirconSetHvacUpperGuardLimitCommand.buildFlags(ZMode, ZAutoFan, false, false, false)));
		try {			
			c.send();	        // send command
		} catch (CBusCommandException e) {
			e.report();
			throw new MethodException(e.getMessage());
		}
	}

	public final void setHvacLowerGuardLimit(int D, String Zones, int ZLimit, int ZMode, boolean ZAutoFan, CommandSource es) throws MethodException
	{
		// range check data
		checkWard(D);
		int zones = hexToUtf8(Zones);
		
		if (ZMode < 0 || ZMode > maxZoneIndex)
			throw new MethodException("HVAC Plant Mode is out of range: " + Integer.toString(ZMode));
	    
	    // Same checks and payload layout as setHvacSetbackLimit, sent with the HVAC lower guard
	    // code.
	    CBusAirconSetHvacLowerGuardLimitCommand c = new CBusAirconSetHvacLowerGuardLimitCommand(es);
		c.bind(getMethodsFor(es), network);
  	    c.init(address, cSalCommandHvacLowerGS,
  	    		CBusAirconSetHvacLowerGuardLimitCommand.toHexByte(D) +
  	    		CBusAirconSetHvacLowerGuardLimitCommand.toHexByte(zones) +
  	    		CBusAirconSetHvacLowerGuardLimitCommand.toHexPadded(ZLimit, 2) +  
  	    		CBusAirconSetHvacLowerGuardLimitCommand.toHexByte(CBusAirconSetHvacLowerGuardLimitCommand.buildFlags(ZMode, ZAutoFan, false, false, false)));
		try {			
			c.send();	        // send command
		} catch (CBusCommandException e) {
			e.report();
			throw new MethodException(e.getMessage());
		}
	}

	public final void setHumiditySetbackLimit(int D, String Zones, int ZLimit, int ZMode, boolean ZAutoFan, CommandSource es) throws MethodException
	{
		// range check data
		checkWard(D);
		int zones = hexToUtf8(Zones);
		
		if (ZMode < 0 || ZMode > maxZoneIndex)
			throw new MethodException("Humidity Plant Mode is out of range: " + Integer.toString(ZMode));
	    
	    // Same checks and payload layout as the HVAC limit setters, sent with the humidity setback
	    // code.
	    CBusAirconSetHumiditySetbackLimitCommand c = new CBusAirconSetHumiditySetbackLimitCommand(es);
		c.bind(getMethodsFor(es), network);
  	    c.init(address, cSalCommandHumSbS,
  	    		CBusAirconSetHumiditySetbackLimitCommand.toHexByte(D) +
  	    		CBusAirconSetHumiditySetbackLimitCommand.toHexByte(zones) +
  	    		CBusAirconSetHumiditySetbackLimitCommand.toHexPadded(ZLimit, 2) +  
  	    		CBusAirconSetHumiditySetbackLimitCommand.toHexByte(CBusAirconSetHumiditySetbackLimitCommand.buildFlags(ZMode, ZAutoFan, false, false, false)));
		try {			
			c.send();	        // send command
		} catch (CBusCommandException e) {
			e.report();
			throw new MethodException(e.getMessage());
		}
	}

	public final void setHumidityUpperGuardLimit(int D, String Zones, int ZLimit, int ZMode, boolean ZAutoFan, CommandSource es) throws MethodException
	{
		// range check data
		checkWard(D);
		int zones = hexToUtf8(Zones);
		
		if (ZMode < 0 || ZMode > maxZoneIndex)
			throw new MethodException("Humidity Plant Mode is out of range: " + Integer.toString(ZMode));
	    
	    // Same layout as the other limit setters, sent with the humidity upper guard code.
	    CBusAirconSetHumidityUpperGuardLimitCommand c = new CBusAirconSetHumidityUpperGuardLimitCommand(es);
		c.bind(getMethodsFor(es), network);
  	    c.init(address, cSalCommandHumUpperGS,
  	    		CBusAirconSetHumidityUpperGuardLimitCommand.toHexByte(D) +
  	    		CBusAirconSetHumidityUpperGuardLimitCommand.toHexByte(zones) +
  	    		CBusAirconSetHumidityUpperGuardLimitCommand.toHexPadded(ZLimit, 2) +  
  	    		CBusAirconSetHumidityUpperGuardLimitCommand.toHexByte(CBusAirconSetHumidityUpperGuardLimitCommand.buildFlags(ZMode, ZAutoFan, false, false, false)));
		try {			
			c.send();	        // send command
		} catch (CBusCommandException e) {
			e.report();
			throw new MethodException(e.getMessage());
		}
	}

	public final void setHumidityLowerGuardLimit(int D, String Zones, int ZLimit, int ZMode, boolean ZAutoFan, CommandSource es) throws MethodException
	{
		// range check data
		checkWard(D);
		int zones = hexToUtf8(Zones);
		
		if (ZMode < 0 || ZMode > maxZoneIndex)
			throw new MethodException("Humidity Plant Mode is out of range: " + Integer.toString(ZMode));
	    
	    // Same layout as the other limit setters, sent with the humidity lower guard code.
	    CBusAirconSetHumidityLowerGuardLimitCommand c = new CBusAirconSetHumidityLowerGuardLimitCommand(es);
		c.bind(getMethodsFor(es), network);
  	    c.init(address, cSalCommandHumLowerGS,
  	    		CBusAirconSetHumidityLowerGuardLimitCommand.toHexByte(D) +
  	    		CBusAirconSetHumidityLowerGuardLimitCommand.toHexByte(zones) +
  	    		CBusAirconSetHumidityLowerGuardLimitCommand.toHexPadded(ZLimit, 2) +  
  	    		CBusAirconSetHumidityLowerGuardLimitCommand.toHexByte(CBusAirconSetHumidityLowerGuardLimitCommand.buildFlags(ZMode, ZAutoFan, false, false, false)));
		try {			
			c.send();	        // send command
		} catch (CBusCommandException e) {
			e.report();
			throw new MethodException(e.getMessage());
		}
	}

	// ParameterDescriptors
	StringParameter wardsParameter =
	    new StringParameter("Wards",
	                            "List of wards in this application",
	                            2,
	                            8,
	                            new CBusAirConditioningApplicationClosure(this),
	                            "");
}
