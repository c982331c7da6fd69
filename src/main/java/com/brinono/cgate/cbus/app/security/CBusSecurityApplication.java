/*
 * Tracks a security panel application's state on the network, turning incoming SAL traffic into
 * cached flags, zone updates and logged events, and sending arm, tamper, alarm, keypad and display
 * commands out. handleResponse walks a hex response one packed command at a time and picks a
 * parser by each command's second byte. Each parser checks the first byte, stores a state field
 * and returns text that is logged with a source taken from a shared CommandSequence. Zones live in
 * an array indexed by zone number. Status reports, arm-ready reports and zone commands create
 * missing zones through getZone, while addressing creates them only on request. onStart and onStop
 * clear every cached flag before changing the application state.
 */
package com.brinono.cgate.cbus.app.security;

import com.brinono.cgate.cbus.app.CBusBaseApplication;
import com.brinono.cgate.cbus.app.SALParameterRangeException;
import com.brinono.cgate.cbus.app.UnknownSALCommandException;
import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.CanNotCreateException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import unnamed.AddressMatches;
import unnamed.AddressResolver;
import unnamed.CBusCommand;
import unnamed.CommandSource;
import unnamed.IntParameter;
import unnamed.Network2;
import unnamed.CommandSequence;
import unnamed.SalLog;
import unnamed.StringParameter;
import unnamed.UnitController;

/**
 * Holds one cached value per system flag, each starting at -1 until a message sets it, plus the
 * zone table. The properties built in the constructor are each given a closure object bound to
 * this instance.
 */
public class CBusSecurityApplication extends CBusBaseApplication
{
    /**
     * maxZone is package-visible, and together with minZone it bounds every zone loop, zone parse
     * and address range in this class.
     */
    static int maxZone = 127;
    private static int minZone = 1;
    /**
     * Static initializers run in order, so maxZone and minZone must stay declared above this line;
     * the result is 127 - 1 + 1 = 127.
     */
    private static int zoneCount = maxZone - minZone + 1;

    /**
     * Indexed directly by zone number, so 127 + 1 = 128 slots let zone 127 fit; slot 0 is skipped
     * by the loops that run from minZone to maxZone.
     */
    SecurityZone[] zones = new SecurityZone[zoneCount+1];

    /**
     * armStateOff and armStateNone share the value 0, and parseArmState compares against
     * armStateOff to decide when zone isolation flags are cleared.
     */
    private static int armStateUnset = -1;
    private static int armStateOff = 0;
    private static int armStateNone = 0;
    private static int armStateOn = 1;
    private static int armStateIdle = 2;
    private static int armStateMax = 127;
    /**
     * Holds the raw arm byte from the last arm message or status report, 0 to 127, or -1 when
     * unknown.
     */
    int armState = armStateUnset;

    private static int tamperUnset = -1;
    private static int tamperOff = 0;
    private static int tamperOn = 255;
    int tamperState = tamperUnset;

    private static int panicUnset = -1;
    private static int panicOff = 0;
    private static int panicOn = 255;
    int panicState = panicUnset;

    private static int alarmUnset = -1;
    private static int alarmOff = 0;
    private static int alarmOn = 255;
    int alarmState = alarmUnset;

    /**
     * Unlike the alarm-style flags, low battery uses 0 for detected and 1 for corrected, and
     * parseLowBatteryState stores them that way round.
     */
    private static int lowBatteryUnset = -1;
    private static int lowBatteryDetected = 0;
    private static int lowBatteryCorrected = 1;
    int lowBatteryState = lowBatteryUnset;

    private static int chargingUnset = -1;
    private static int chargingStopped = 0;
    private static int chargingStarted = 255;
    int chargingState = chargingUnset;

    private static int lineCutUnset = -1;
    private static int lineCutCleared = 0;
    private static int lineCutRaised = 1;
    int lineCutState = lineCutUnset;

    private static int armFailedUnset = -1;
    private static int armFailedCleared = 0;
    private static int armFailedRaised = 1;
    int armFailedState = armFailedUnset;

    private static int fireAlarmUnset = -1;
    private static int fireAlarmCleared = 0;
    private static int fireAlarmRaised = 1;
    int fireAlarmState = fireAlarmUnset;

    private static int gasAlarmUnset = -1;
    private static int gasAlarmCleared = 0;
    private static int gasAlarmRaised = 1;
    int gasAlarmState = gasAlarmUnset;

    private static int otherAlarmUnset = -1;
    private static int otherAlarmCleared = 0;
    private static int otherAlarmRaised = 1;
    int otherAlarmState = otherAlarmUnset;

    private static int passEntryUnset = -1;
    private static int passEntryMin = 1;
    private static int passEntryMax = 4;
    int passEntryState = passEntryUnset;

    /**
     * Mains state also runs opposite to the alarm flags: 255 means restored and 0 means failure.
     */
    private static int mainsUnset = -1;
    private static int mainsRestored = 255;
    private static int mainsFailure = 0;
    int mainsState = mainsUnset;

    /**
     * These codes are the ones armSystem sends and parseArmMode reads back: 1 away, 2 night, 3
     * day, 4 vacation and 255 highest.
     */
    private static int armModeMin = 1;
    private static int armModeAway = 1;
    private static int armModeNight = 2;
    private static int armModeDay = 3;
    private static int armModeVacation = 4;
    private static int armModeHighest = 255;

    private static int maxByte = 255;
    private static int zeroValue = 0;
    /**
     * Upper bound used by parseCurrentAlarmType, so an alarm type byte of 255 fails there while 0
     * to 254 pass.
     */
    private static int maxChargingValue = 254;

    /**
     * Registers one parameter per cached state, each built with its own closure on this instance
     * and added to properties in a fixed order. ArmState and PassEntryState are IntParameters, and
     * the rest are StringParameters whose last argument is "unknown".
     */
    public CBusSecurityApplication(Network2 network, int applicationNumber, String name, String description) {
        super(network, applicationNumber, name, description);
        // zonesProperty is declared at the end of the class, but field initializers run right
        // after super() returns, so it is already built here.
        properties.add(this.zonesProperty);
        this.armStateProperty = new IntParameter("ArmState",
                "The arm state of this security application",
                2, 8, new CBusSecurityApplicationClosure2(this), 0, 0, Integer.MAX_VALUE);
        properties.add(this.armStateProperty);
        this.alarmStateProperty = new StringParameter("AlarmState",
                "The alarm state of the security system",
                2, 8, new CBusSecurityApplicationClosure3(this), "unknown");
        properties.add(this.alarmStateProperty);
        this.tamperStateProperty = new StringParameter("TamperState",
                "The alarm state of the security system",
                2, 8, new CBusSecurityApplicationClosure4(this), "unknown");
        properties.add(this.tamperStateProperty);
        this.panicStateProperty = new StringParameter("PanicState",
                "The panic state of the security system",
                2, 8, new CBusSecurityApplicationClosure5(this), "unknown");
        properties.add(this.panicStateProperty);
        chargingStateProperty = new StringParameter("ChargingState",
                "The battery charging state of the security system",
                2, 8, new CBusSecurityApplicationClosure6(this), "unknown");
        properties.add(chargingStateProperty);
        mainsStateProperty = new StringParameter("MainsState",
                "The main power state of the security system",
                2, 8, new CBusSecurityApplicationClosure7(this), "unknown");
        properties.add(mainsStateProperty);
        lowBatteryStateProperty = new StringParameter("LowBatteryState",
                "The low battery state of the security system",
                2, 8, new CBusSecurityApplicationClosure8(this), "unknown");
        properties.add(lowBatteryStateProperty);
        lineCutStateProperty = new StringParameter("LineCutState",
                "Alarm flag indicating the attached phone line has been cut",
                2, 8, new CBusSecurityApplicationClosure9(this), "unknown");
        properties.add(lineCutStateProperty);
        armFailedStateProperty = new StringParameter("ArmFailedState",
                "Alarm flag indicating that the security system failed to arm",
                2, 8, new CBusSecurityApplicationClosure10(this), "unknown");
        properties.add(armFailedStateProperty);
        fireAlarmStateProperty = new StringParameter("FireAlarmState",
                "Alarm flag indicating that a fire has been detected",
                2, 8, new CBusSecurityApplicationClosure11(this), "unknown");
        properties.add(fireAlarmStateProperty);
        gasAlarmStateProperty = new StringParameter("GasAlarmState",
                "An alarm flag indicating that the presence of gas has been detected",
                2, 8, new CBusSecurityApplicationClosure12(this), "unknown");
        properties.add(gasAlarmStateProperty);
        otherAlarmStateProperty = new StringParameter("OtherAlarmState",
                "An alarm flag indicating that a special alarm condition has been detected",
                2, 8, new CBusSecurityApplicationClosure13(this), "unknown");
        properties.add(otherAlarmStateProperty);
        passEntryStateProperty = new IntParameter("PassEntryState",
                "The pass entry state of this security application",
                2, 8, new CBusSecurityApplicationClosure14(this), 0, 0, Integer.MAX_VALUE);
        properties.add(passEntryStateProperty);
        // Starts in whatever state the owning network reports, until onStart or onStop changes it.
        setState(network.getState());
    }

    /**
     * Lists the numbers of the zones that have a SecurityZone, in ascending order. For zones 3 and
     * 17 the loop builds "3,17," and the trailing comma is cut to give "3,17".
     */
    public final String getZoneList() {
        String list = "";
        int index;
        for(index = 0; index <= CBusSecurityApplication.maxZone; ++index) {
            if(this.zones[index] != null) {
                list = list + (Integer.toString(index)) + ",";
            }
        }

        // With no zones the list is empty and is returned as it is, because cutting one character
        // from an empty string would fail.
        if(list.length() <= 1) {
            return list;
        }

        return list.substring(0, list.length() - 1);
    }

    /**
     * Resolves an address spec to zones and adds them to matches. "*" adds every existing zone and
     * refuses create. Any other spec is parsed into one zone from 1 to 127. A missing zone is
     * created only when create is true; without create, nothing is added and nothing is thrown.
     */
    @Override
    public final void applyAddress(String addressSpec, AddressMatches matches, boolean create, String options)
            throws AddressSyntaxException, CanNotCreateException {
        int zone;
        if(addressSpec.equals("*")) {
            if(create) {
                throw new CanNotCreateException();
            }

            for(zone = CBusSecurityApplication.minZone; zone <= CBusSecurityApplication.maxZone; ++zone) {
                if(this.zones[zone] != null) {
                    matches.add(this.zones[zone]);
                }
            }

            return;
        }

        // Range parsing failures arrive as NumberFormatException and are turned into the address
        // error that callers of applyAddress handle.
        try {
            zone = AddressResolver.parseRange(addressSpec, CBusSecurityApplication.minZone, CBusSecurityApplication.maxZone);
        }
        catch(NumberFormatException ex) {
            throw new AddressSyntaxException("Invalid zone address");
        }

        if(this.zones[zone] != null) {
            matches.add(this.zones[zone]);
            return;
        }

        // If createZone declines, the spec is reported as invalid rather than silently matching
        // nothing.
        if(create) {
            if(this.createZone(zone)) {
                matches.add(this.zones[zone]);
                return;
            }
            throw new AddressSyntaxException("Invalid zone address");
        }
    }

    /**
     * Always reports ready, and moves the application to state 3 as a side effect of being asked.
     */
    @Override
    public final boolean isReady() {
        boolean ready = true;
        this.setState(3);
        return ready;
    }

    /**
     * Clears every cached flag first, so no value from before the start is reported, then sets
     * state 4.
     */
    @Override
    public final void onStart() {
        this.isLegacyMode();
        this.setState(4);
    }

    /**
     * Clears the cached flags the same way as onStart, then sets state 2.
     */
    @Override
    public final void onStop() {
        this.isLegacyMode();
        this.setState(2);
    }

    // forgets every cached system state
    private void isLegacyMode() {
        // -1 equals every *Unset constant above, so each flag reads as unknown until the next
        // message sets it; zone states are not touched here.
        this.armState = -1;
        this.tamperState = -1;
        this.panicState = -1;
        this.alarmState = -1;
        this.passEntryState = -1;
        this.chargingState = -1;
        this.lowBatteryState = -1;
        this.lineCutState = -1;
        this.armFailedState = -1;
        this.fireAlarmState = -1;
        this.gasAlarmState = -1;
        this.otherAlarmState = -1;
        this.mainsState = -1;
    }

    /**
     * Looks a zone up without creating it. Numbers outside 1 to 127 and empty slots both give
     * null, unlike getZone, which fills empty slots.
     */
    @Override
    public final UnitController setAddress(int zone) {
        UnitController unit;
        if(zone < CBusSecurityApplication.minZone || zone > CBusSecurityApplication.maxZone) {
            unit = null;
        }
        else {
            unit = this.zones[zone];
        }
        return unit;
    }

    /**
     * Synchronized on this application, so concurrent createZone calls cannot both find the slot
     * empty. Returns true only when it installed a new zone.
     */
    private synchronized boolean createZone(int block) {
        if(block < CBusSecurityApplication.minZone || block > CBusSecurityApplication.maxZone) {
            return false;
        }
        else if(this.zones[block] != null) {
            return false;
        }
        else {
            this.zones[block] = new SecurityZone(block, this);
            return true;
        }
    }

    /**
     * Logs the current status as event 701, then passes the update down to each existing zone from
     * 1 to 127.
     */
    @Override
    public final void onUpdate() {
        SysEvent.logEvent(3, 701, this.eventSource, new StringBuilder("state=").append(this.getStatus()).toString());
        int zone;
        for(zone = CBusSecurityApplication.minZone; zone <= CBusSecurityApplication.maxZone; ++zone) {
            if(this.zones[zone] != null) {
                this.zones[zone].onUpdate();
            }
        }
    }

    /**
     * Decodes one hex response holding one or more SAL commands. Each command starts with a byte
     * read into cmdLength and a second byte uCmd that picks the parser; the parser checks
     * cmdLength, updates cached state and returns text for the log. Bad hex, an unknown uCmd or
     * any unexpected exception stops the walk and returns false. A SALParameterRangeException only
     * logs and moves on to the next command.
     */
    @Override
    protected final boolean handleResponse(String response, int unit, CommandSource[] sources)
    {
        String msg;
        String event;
        int sepIndex;
        int cmdLength;
        String sal;
        int status = 0;
        // position counts hex characters, two per byte. The loop needs at least four characters,
        // the two leading bytes, left before it starts another command.
        int position = response.length();
        // The cursor is shared by this loop, the zone case and parseArmReady. Each logged event,
        // each zone command and each not-ready zone calls advance on it once.
        CommandSequence cursor = new CommandSequence(sources);

        // walks the SAL commands packed one after another in the response
        while (status <= position - 4) {
            try {
                cmdLength = CBusCommand.parseHexByte(response.substring(status, status + 2));
            }
            catch (NumberFormatException ex) {
                SysEvent.logEvent(4, 824, this.eventSource, "bad SAL response: " + response);
                return false;
            }

            // len comes from the first byte via extractAddress, and sepIndex turns it into hex
            // characters, counting the first byte too. For len 2 that is 2 + 4 = 6 characters: the
            // first byte plus two more. A len of zero or less, or a span past the end of the
            // response, ends the whole parse.
            int len = CBusCommand.extractAddress(cmdLength);
            sepIndex = 2 + (len << 1);
            if (len <= 0 || status + sepIndex > position) {
                SysEvent.logEvent(4, 824, this.eventSource, "unknown response: " + response);
                return false;
            }

            try {
                int uCmd;
                boolean isResponse = false;
                // Masked to 0..255, so the cases below, all 128 or higher, compare against an
                // unsigned byte value.
                uCmd =  CBusCommand.parseHexByte(response.substring(status + 2, status + 4)) & 0xFF;
                msg = "";
                // sal is only this command's slice, so the parsers read their parameters from
                // offset 4, the third byte, wherever the command sits in the full response.
                sal = response.substring(status, status + sepIndex);

                switch (uCmd) {
                    case 128:
                        event = "system_arm";
                        msg = parseArmState(cmdLength, sal);
                        break;

                    case 129:
                        event = "exit_delay_started";
                        msg = parseExitDelay(cmdLength, sal);
                        break;

                    case 130:
                        event = "entry_delay_started";
                        msg = parseEntryDelay(cmdLength, sal);
                        break;

                    case 131:
                        // For the flag messages here and in the other cases that assign event from
                        // a parser, the returned text is the event name itself, and msg keeps the
                        // empty value set above.
                        event = parseAlarmState(cmdLength, sal);
                        msg = "";
                        break;

                    case 132:
                        event = parseTamperState(cmdLength, sal);
                        msg = "";
                        break;

                    case 133:
                        event = parsePanicState(cmdLength, sal);
                        break;

                    case 134:
                    case 135:
                    case 136:
                    case 137:
                    case 138:
                    case 141:
                    case 167: {
                        // zone commands are handled by the addressed zone itself
                        event = null;
                        // The source is taken here because event is null for this case, so the
                        // logging step below does not advance the cursor for this command.
                        CommandSource source = cursor.advance();
                        this.handleZoneCommand(cmdLength, uCmd, sal, unit, source);
                        break;
                    }

                    case 139:
                        event = parseLowBatteryState(cmdLength, sal);
                        break;

                    case 140:
                        event = "battery_charging";
                        msg = parseChargingState(cmdLength, sal);
                        break;

                    case 142:
                        event = "status_report_1";
                        msg = parseStatusReport1(cmdLength, sal);
                        break;

                    case 143:
                        event = "status_report_2";
                        msg = parseStatusReport2(cmdLength, sal);
                        break;

                    case 144:
                        event = "password_entry_status";
                        msg = parsePassEntryState(cmdLength, sal);
                        break;

                    case 145:
                        event = parseMainsState(cmdLength, sal);
                        break;

                    case 146:
                        // parseArmReady returns null for a zone that is not ready, which also
                        // skips the logging below; that zone reports itself instead.
                        event = parseArmReady(cmdLength, sal, unit, cursor);
                        break;

                    case 147:
                        event = "current_alarm_type";
                        msg = parseCurrentAlarmType(cmdLength, sal);
                        break;

                    case 148:
                        event = "line_cut_alarm";
                        msg = parseLineCutState(cmdLength, sal);
                        break;

                    case 149:
                        event = "arm_failed";
                        msg = parseArmFailedState(cmdLength, sal);
                        break;

                    case 150:
                        event = "fire_alarm";
                        msg = parseFireAlarmState(cmdLength, sal);
                        break;

                    case 151:
                        event = "gas_alarm";
                        msg = parseGasAlarmState(cmdLength, sal);
                        break;

                    case 152:
                        event = "other_alarm";
                        msg = parseOtherAlarmState(cmdLength, sal);
                        break;

                    // isResponse is set only for uCmd 160 to 166, and it is passed to SalLog.log
                    // as its first argument.
                    case 160:
                    case 161:
                        event = "status_request";
                        isResponse = true;
                        msg = parseStatusRequest(uCmd, cmdLength, sal);
                        break;

                    case 162:
                        isResponse = true;
                        event = "arm";
                        msg = parseArmMode(cmdLength, sal);
                        break;

                    case 163:
                        isResponse = true;
                        event = "tamper";
                        msg = parseTamperCommand(cmdLength, sal);
                        break;

                    case 164:
                        isResponse = true;
                        event = parseRaiseAlarm(cmdLength, sal);
                        break;

                    case 165:
                        isResponse = true;
                        event = "emulate_keypad";
                        msg = this.parseEmulateKey(cmdLength, sal);
                        break;

                    case 166:
                        isResponse = true;
                        event = "display_message";
                        msg = parseDisplayMessage(cmdLength, len, sal);
                        break;

                    // Any other uCmd is treated as an unreadable response, and the rest of it is
                    // not parsed.
                    default:
                        SysEvent.logEvent(4, 824, this.eventSource, "unknown SAL command: " + response);
                        return false;
                }

                // A msg of "3" becomes " 3", while an empty msg adds nothing, so "system_arm 3
                // sourceUnit=..." never gets a double space.
                String suffix = msg;
                if (msg.length() > 0) {
                    suffix = " " + suffix;
                }

                // A null event, from zone commands or a not-ready zone, is neither logged nor
                // given a source from the cursor.
                if (event != null) {
                    this.logInfo(event + suffix + " sourceUnit=" + Integer.toString(unit) + cursor.describeCurrent());
                    SalLog.log(isResponse, this.getName2(), event,
                            this.eventSource, msg, unit, cursor.advance());
                }

                // Moves to the next packed command. The SALParameterRangeException handler below
                // does the same, so one bad value does not drop the commands after it.
                status += sepIndex;
            }
            catch (NumberFormatException ex) {
                SysEvent.logEvent(4, 824, this.eventSource, "bad SAL response: " + response);
                return false;
            }
            catch (SALParameterRangeException ex) {
                SysEvent.logEvent(4, 824, this.eventSource, "bad SAL parameter: " + response + " - " + ex.getMessage());
                status += sepIndex;
            }
            catch (Exception ex) {
                SysEvent.logEvent(4, 824, this.eventSource, "bad SAL response: " + response + " - " + ex.getMessage());
                return false;
            }
        }

        return true;
    }

    /**
     * cmdLength 0x01 carries no parameter and gives 0, while 0x7A carries the arm state in the
     * third byte, 0 to 0x7F. Any other cmdLength throws without touching armState. The stored
     * value is returned as decimal text, so a byte "0A" gives "10".
     */
    private String parseArmState(int cmdLength, String sal) throws SALParameterRangeException, UnknownSALCommandException
    {
        int data;

        switch (cmdLength) {
            case 0x01:
                data = 0x00;
                break;

            case 0x7A:
                try {
                    data = parseHexInRange(sal.substring(4, 6), 0x00, 0x7f);
                }
                catch (NumberFormatException ex) {
                    this.armState = CBusSecurityApplication.armStateUnset;
                    throw new SALParameterRangeException("Arm state out of range");
                }
                break;

            default:
                throw new UnknownSALCommandException("Unknown command " + sal );
        }

        this.armState = data;
        // A value of 0 clears the isolated flag on every existing zone. Zones keep their flags for
        // any other value.
        if(this.armState == CBusSecurityApplication.armStateOff ) {
            this.resetZoneFlags();
        }

        return Integer.toString(data);
    }

    /**
     * Only zones already in the table are touched; none are created here.
     */
    private void resetZoneFlags()
    {
        int zone;
        for(zone = CBusSecurityApplication.minZone; zone <= CBusSecurityApplication.maxZone; ++zone) {
            if(this.zones[zone] != null) {
                this.zones[zone].isolated = false;
            }
        }
    }

    /**
     * Accepts only cmdLength 9 and returns empty text, so only the event name is logged.
     */
    private static String parseExitDelay(int cmdLength, String sal)
            throws UnknownSALCommandException {
        if(cmdLength != 9) {
            throw new UnknownSALCommandException("Unknown command " + sal);
        }

        return "";
    }

    /**
     * Same check as parseExitDelay: only cmdLength 9, with empty text returned.
     */
    private static String parseEntryDelay(int cmdLength, String sal)
            throws UnknownSALCommandException {
        if(cmdLength != 9) {
            throw new UnknownSALCommandException("Unknown command " + sal);
        }

        return "";
    }

    /**
     * cmdLength 1 clears the alarm and 0x79 raises it. Any other value resets the cached state to
     * unknown before throwing, so the old alarm value is not kept after an unreadable message.
     */
    private String parseAlarmState(int cmdLength, String sal)
            throws UnknownSALCommandException {
        String result;
        switch(cmdLength) {
            case 1: {
                this.alarmState = CBusSecurityApplication.alarmOff;
                result = "alarm_off";
                break;
            }

            case 0x79: {
                this.alarmState = CBusSecurityApplication.alarmOn;
                result = "alarm_on";
                break;
            }


            default: {
                this.alarmState = CBusSecurityApplication.alarmUnset;
                throw new UnknownSALCommandException("Unknown command " + sal);
            }
        }

        return result;
    }

    /**
     * Same pattern as parseAlarmState, with tamper stored as 0 for off and 255 for on.
     */
    private String parseTamperState(int cmdLength, String sal)
            throws UnknownSALCommandException {
        String result;
        switch(cmdLength) {
            case 1: {
                this.tamperState = CBusSecurityApplication.tamperOff;
                result = "tamper_off";
                break;
            }

            case 0x79: {
                this.tamperState = CBusSecurityApplication.tamperOn;
                result = "tamper_on";
                break;
            }

            default: {
                this.tamperState = CBusSecurityApplication.tamperUnset;
                throw new UnknownSALCommandException("Unknown command " + sal);
            }
        }

        return result;
    }

    /**
     * Same pattern again, and panic_cleared or panic_activated becomes the logged event.
     */
    private String parsePanicState(int cmdLength, String sal)
            throws UnknownSALCommandException {
        String result;
        switch(cmdLength) {
            case 1: {
                this.panicState = CBusSecurityApplication.panicOff;
                result = "panic_cleared";
                break;
            }

            case 0x79: {
                this.panicState = CBusSecurityApplication.panicOn;
                result = "panic_activated";
                break;
            }

            default: {
                this.panicState = CBusSecurityApplication.panicUnset;
                throw new UnknownSALCommandException("Unknown command " + sal);
            }
        }

        return result;
    }


    /**
     * Here cmdLength 1 means corrected and 0x79 means detected, stored as 1 and 0 respectively.
     */
    private String parseLowBatteryState(int cmdLength, String sal)
            throws UnknownSALCommandException {
        String result;
        switch(cmdLength) {
            case 1: {
                this.lowBatteryState = CBusSecurityApplication.lowBatteryCorrected;
                result = "low_battery_corrected";
                break;
            }

            case 0x79: {
                this.lowBatteryState = CBusSecurityApplication.lowBatteryDetected;
                result = "low_battery_detected";
                break;

            }
            default: {
                this.lowBatteryState = CBusSecurityApplication.lowBatteryUnset;
                throw new UnknownSALCommandException("Unknown command " + sal);
            }
        }

        return result;
    }


    /**
     * Needs cmdLength 0x0A and a third byte of exactly 0 or 255, so "FF" gives started. Any other
     * byte throws a range exception and leaves chargingState as it was, while a wrong cmdLength
     * resets it to unknown.
     */
    private String parseChargingState(int cmdLength, String sal)
            throws SALParameterRangeException, UnknownSALCommandException
    {
        int value;
        String data;
        if (cmdLength == 0x0A) {
            value = parseHexInRange(sal.substring(4, 6), zeroValue, maxByte);

            switch (value) {
                case 0: {
                    this.chargingState = chargingStopped;
                    data = "stopped";
                    break;
                }

                case 255: {
                    this.chargingState = chargingStarted;
                    data = "started";
                    break;
                }

                default:
                    throw new SALParameterRangeException("bad charging state");
            }
        } else {
            this.chargingState = chargingUnset;
            throw new UnknownSALCommandException("Unknown command " + sal);
        }

        return data;
    }

    /**
     * Stores nothing and returns the alarm type byte, 0 to 254, as decimal text. Any failure while
     * reading it is caught and replaced by one SALParameterRangeException, whatever its type, so
     * handleResponse skips this command instead of stopping.
     */
    private static String parseCurrentAlarmType(int cmdLength, String sal)
            throws SALParameterRangeException, UnknownSALCommandException
    {
        int alarmType;
        if(cmdLength == 10) {
            try {
                alarmType = parseHexInRange(sal.substring(4, 6), zeroValue, maxChargingValue);
                return Integer.toString(alarmType);
            }
            catch(Exception ex) {
            }

            throw new SALParameterRangeException("bad charging state");
        }

        throw new UnknownSALCommandException("Unknown command " + sal);
    }


    /**
     * cmdLength 1 clears the line cut flag and 0x79 raises it, stored as 0 and 1; any other value
     * resets it to unknown before throwing.
     */
    private String parseLineCutState(int cmdLength, String sal)
            throws UnknownSALCommandException {
        String result;
        switch(cmdLength) {
            case 1: {
                this.lineCutState = CBusSecurityApplication.lineCutCleared;
                result = "line_cut_alarm_cleared";
                break;
            }

            case 0x79: {
                this.lineCutState = CBusSecurityApplication.lineCutRaised;
                result = "line_cut_alarm_raised";
                break;
            }

            default: {
                this.lineCutState = CBusSecurityApplication.lineCutUnset;
                throw new UnknownSALCommandException("Unknown command " + sal);
            }
        }

        return result;
    }


    /**
     * Same cleared and raised handling as parseLineCutState, stored in armFailedState.
     */
    private String parseArmFailedState(int cmdLength, String sal)
            throws UnknownSALCommandException {
        String result;
        switch(cmdLength) {
            case 1: {
                this.armFailedState = CBusSecurityApplication.armFailedCleared;
                result = "arm_failed_cleared";
                break;
            }

            case 0x79: {
                this.armFailedState = CBusSecurityApplication.armFailedRaised;
                result = "arm_failed_raised";
                break;
            }

            default: {
                this.armFailedState = CBusSecurityApplication.armFailedUnset;
                throw new UnknownSALCommandException("Unknown command " + sal);
            }
        }

        return result;
    }


    /**
     * Same cleared and raised handling, stored in fireAlarmState.
     */
    private String parseFireAlarmState(int cmdLength, String sal)
            throws UnknownSALCommandException {
        String result;
        switch(cmdLength) {
            case 1: {
                this.fireAlarmState = CBusSecurityApplication.fireAlarmCleared;
                result = "fire_alarm_cleared";
                break;
            }

            case 0x79: {
                this.fireAlarmState = CBusSecurityApplication.fireAlarmRaised;
                result = "fire_alarm_raised";
                break;
            }

            default: {
                this.fireAlarmState = CBusSecurityApplication.fireAlarmUnset;
                throw new UnknownSALCommandException("Unknown command " + sal);
            }
        }

        return result;
    }


    /**
     * Same cleared and raised handling, stored in gasAlarmState.
     */
    private String parseGasAlarmState(int cmdLength, String sal)
            throws UnknownSALCommandException {
        String result;
        switch(cmdLength) {
            case 1: {
                this.gasAlarmState = CBusSecurityApplication.gasAlarmCleared;
                result = "gas_alarm_cleared";
                break;
            }

            case 0x79: {
                this.gasAlarmState = CBusSecurityApplication.gasAlarmRaised;
                result = "gas_alarm_raised";
                break;
            }

            default: {
                this.gasAlarmState = CBusSecurityApplication.gasAlarmUnset;
                throw new UnknownSALCommandException("Unknown command " + sal);
            }
        }

        return result;
    }


    /**
     * Same cleared and raised handling, stored in otherAlarmState.
     */
    private String parseOtherAlarmState(int cmdLength, String sal)
            throws UnknownSALCommandException {
        String result;
        switch(cmdLength) {
            case 1: {
                this.otherAlarmState = CBusSecurityApplication.otherAlarmCleared;
                result = "other_alarm_cleared";
                break;
            }

            case 0x79: {
                this.otherAlarmState = CBusSecurityApplication.otherAlarmRaised;
                result = "other_alarm_raised";
                break;
            }

            default: {
                this.otherAlarmState = CBusSecurityApplication.otherAlarmUnset;
                throw new UnknownSALCommandException("Unknown command " + sal);
            }
        }

        return result;
    }

    /**
     * Needs cmdLength 0xAC. Reads arm (0 to 0x7F), then tamper and panic (each 0 or 0xFF) from the
     * third to fifth bytes, followed by eight bytes of packed zone states. The text is the three
     * values and then 32 zone values, such as "1 0 255" followed by " 0 1 ..." for zones 1 to 32.
     */
    private String parseStatusReport1(int cmdLength, String sal)
            throws SALParameterRangeException, UnknownSALCommandException {
        String result;
        int panic;
        int arm;

        if(cmdLength == 0xAC) {
            arm = parseHexInRange(sal.substring(4, 6), zeroValue, 0x7F);
            int value = parseHexInRange(sal.substring(6, 8), zeroValue, maxByte);
            int tamper = -1;
            switch(value) {
                case 0: {
                    tamper = 0;
                    break;
                }

                case 0xFF: {
                    tamper = 0xFF;
                    break;
                }
            }

            // The switch leaves tamper at -1 for any byte other than 0 and 0xFF, which is how
            // those bytes are rejected.
            if(tamper == -1) {
                throw new SALParameterRangeException("bad tamper state");
            }

            value = parseHexInRange(sal.substring(8, 10), zeroValue, maxByte);
            panic = -1;
            switch(value) {
                case 0: {
                    panic = 0;
                    break;
                }

                case 0xFF: {
                    panic = 0xFF;
                    break;
                }
            }

            if(panic != -1) {
                result = Integer.toString(arm) + " " + Integer.toString(tamper) + " " +
                        Integer.toString(panic);
                // the remaining bytes hold the states of zones 1 to 32
                for(int index = 0; index < 8; ++index) {
                    // index 0 reads hex characters 10 to 12 for zones 1 to 4, and index 7 reads 24
                    // to 26 for zones 29 to 32.
                    result += this.parseZoneStates(index * 4,
                            sal.substring(10 + index * 2, 12 + index * 2));
                }

                // The three flags are stored only after all eight zone bytes have been read, so a
                // failure while reading them leaves the flags as they were.
                this.armState = arm;
                this.tamperState = tamper;
                this.panicState = panic;
            }
            else {
                throw new SALParameterRangeException("bad panic state");
            }
        }
        else {
            throw new UnknownSALCommandException("Unknown command " + sal);
        }

        return result;
    }

    /**
     * Needs cmdLength 0xAD and stores no system flags. The text holds only the 48 zone values.
     */
    private String parseStatusReport2(int cmdLength, String sal)
            throws UnknownSALCommandException {
        String result;
        if(cmdLength == 0xAD) {
            result = "";
            int index;
            // the bytes hold the states of zones 33 to 80
            for (index = 0; index < 12; ++index) {
                // index 0 reads hex characters 4 to 6 for zones 33 to 36, and index 11 reads 26 to
                // 28 for zones 77 to 80.
                result += this.parseZoneStates(32 + (index * 4),
                        sal.substring(4 + (index * 2), 6 + index * 2));
            }

        }
        else {
            throw new UnknownSALCommandException("Unknown command " + sal);
        }

        return result;
    }


    // one byte packs the 2-bit states of four consecutive zones, highest bits first
    private String parseZoneStates(int firstZone, String hexByte) {
        String result = "";
        // The bounds span the whole int range, so no range limit applies here beyond what two hex
        // digits can hold.
        int packed = parseHexInRange(hexByte, -2147483648, 2147483647);
        int mask = 192;
        int offset;
        // For "1B", 0x1B splits into the pairs 00 01 10 11, so with firstZone 4 the loop sets zone
        // 5 to 0, zone 6 to 1, zone 7 to 2 and zone 8 to 3, and returns " 0 1 2 3".
        for(offset = 1; offset <= 4; ++offset) {
            int zone = firstZone + offset;
            // Each pass moves the mask two bits right while the shift drops from 6 to 4, 2 and
            // then 0, which brings the selected pair into the low bits; the & 3 keeps it within
            // 0..3.
            int value = ((packed & mask) >>> (4 - offset) * 2) & 3;
            mask >>>= 2;
            this.setZoneValue(zone, value);

            result += " " + Integer.toString(value);
        }

        return result;
    }

    /**
     * getZone creates a missing zone, so every zone that a status report covers ends up in the
     * table. A value outside 0 to 3 is stored as -1.
     */
    private void setZoneValue(int zone, int value)
    {
        SecurityZone security_zone;

        security_zone = this.getZone(zone);
        if(security_zone != null) {
            if(value < 0 || value > 3) {
                security_zone.state = -1;
                return;
            }
            security_zone.state = value;
        }
    }

    /**
     * Needs cmdLength 10. The third byte is read with bounds 1 to 4, then cached and returned as
     * decimal text.
     */
    private String parsePassEntryState(int cmdLength, String sal)
            throws UnknownSALCommandException {
        if (cmdLength == 10) {
            int passEntry = parseHexInRange(sal.substring(4, 6),
                    CBusSecurityApplication.passEntryMin,
                    CBusSecurityApplication.passEntryMax);
            this.passEntryState = passEntry;
            return Integer.toString(passEntry);
        }

        throw new UnknownSALCommandException("Unknown command " + sal);
    }

    /**
     * cmdLength 1 means restored, stored as 255, and 0x79 means failure, stored as 0; anything
     * else resets to unknown before throwing.
     */
    private String parseMainsState(int cmdLength, String sal)
            throws UnknownSALCommandException {
        String result;
        switch(cmdLength) {
            case 1: {
                this.mainsState = CBusSecurityApplication.mainsRestored;
                result = "mains_restored";
                break;
            }

            case 0x79: {
                this.mainsState = CBusSecurityApplication.mainsFailure;
                result = "mains_failure";
                break;
            }

            default: {
                this.mainsState = CBusSecurityApplication.mainsUnset;
                throw new UnknownSALCommandException("Unknown command " + sal);
            }
        }

        return result;
    }

    // zone 0 means the whole system is ready to arm, any other zone is not ready
    private String parseArmReady(int cmdLength, String sal, int unit, CommandSequence cursor) throws UnknownSALCommandException {
        if (cmdLength == 10) {
            // The zone byte is read with bounds 0 to 127. A non-zero zone is fetched through
            // getZone, which creates it if absent, and is handed cursor.advance() along with the
            // unit.
            int zone = parseHexInRange(sal.substring(4, 6), zeroValue, CBusSecurityApplication.maxZone);
            String result = null;
            if (zone == zeroValue) {
                result = "arm_ready";
            }
            else {
                SecurityZone security_zone = this.getZone(zone);
                if(security_zone != null) {
                    security_zone.reportArmNotReady(unit, cursor.advance());
                }
            }

            // result stays null for a not-ready zone, which tells handleResponse to skip logging.
            return result;
        }

        throw new UnknownSALCommandException("Unknown command " + sal);
    }

    /**
     * Needs cmdLength 9. The request number comes from uCmd, so 160 gives "1" and 161 gives "2".
     */
    private static String parseStatusRequest(int uCmd, int cmdLength, String sal)
            throws UnknownSALCommandException
    {
        String data;
        if(cmdLength == 0x09) {
            data = Integer.toString(uCmd + 1 - 160);
        }
        else
            throw new UnknownSALCommandException("Unknown command " + sal);

        return data;
    }

    /**
     * Needs cmdLength 10. The third byte is read with bounds 1 to 255 and mapped back to the names
     * armSystem accepts, so a mode from 5 to 254 throws a range exception.
     */
    private static String parseArmMode(int cmdLength, String sal)
            throws SALParameterRangeException, UnknownSALCommandException {
        String mode;
        if(cmdLength == 10) {
            int value = parseHexInRange(sal.substring(4, 6),
                    CBusSecurityApplication.armModeMin,
                    CBusSecurityApplication.armModeHighest);
            switch(value) {
                case 1: {
                    mode = "away";
                    break;
                }

                case 2: {
                    mode = "night";
                    break;
                }

                case 3: {
                    mode = "day";
                    break;
                }

                case 4: {
                    mode = "vacation";
                    break;
                }

                case 0xFF: {
                    mode = "highest";
                    break;
                }

                default: {
                    throw new SALParameterRangeException("bad arm mode");
                }
            }
        }
        else
            throw new UnknownSALCommandException("Unknown command " + sal);

        return mode;
    }

    /**
     * The switch is on cmdLength itself, passed in as data. 1 gives drop and 0x79 gives raise, the
     * same words setTamperMode takes.
     */
    private static String parseTamperCommand(int data, String sal)
            throws UnknownSALCommandException
    {
        String result;
        switch(data) {
            case 1: {
                result = "drop";
                break;
            }

            case 0x79: {
                result = "raise";
                break;
            }

            default: {
                throw new UnknownSALCommandException("Unknown command " + sal);
            }
        }

        return result;
    }

    /**
     * Only cmdLength 0x79 is accepted, and the returned text is used as the event name.
     */
    private static String parseRaiseAlarm(int cmdLength, String sal)
            throws UnknownSALCommandException {
        if(cmdLength != 0x79) {
            throw new UnknownSALCommandException("Unknown command " + sal);
        }

        return "raise_alarm";
    }

    /**
     * Needs cmdLength 10. The key is read by readBitsChecked from the third byte and returned as
     * decimal text.
     */
    private String parseEmulateKey(int cmdLength, String sal)
            throws SALParameterRangeException, UnknownSALCommandException {
        if (cmdLength == 10) {
            return Integer.toString(readBitsChecked(sal.substring(4, 6), "Key", 0, 0, 8, 0, 0xFF));
        }

        throw new UnknownSALCommandException("Unknown command " + sal);
    }

    /**
     * Accepts len 1 to 19 and a cmdLength whose top three bits are all set, since 224 is binary
     * 11100000. The text is the hex after the second byte, so len 5 takes characters 4 to 12, four
     * bytes, which are passed through escapeString.
     */
    private static String parseDisplayMessage(int cmdLength, int len, String sal) throws UnknownSALCommandException {
        if(len <= 0 || len > 19 || (cmdLength & 224) != 224) {
            throw new UnknownSALCommandException("Unknown command " + sal);
        }

        return escapeString(sal.substring(4, 2 + (len << 1)));
    }

    /**
     * The third byte names the zone, 1 to 127, and bad hex there becomes a range exception, so
     * handleResponse skips only this command. getZone creates a missing zone, so the command
     * always reaches a SecurityZone, which handles it with the same arguments.
     */
    private void handleZoneCommand(
            int cmdLength,
            int uCmd,
            String sal,
            int unit,
            CommandSource source
    ) throws SALParameterRangeException,
            UnknownSALCommandException {
        int zone;

        try {
            zone = parseHexInRange(sal.substring(4, 6),
                    CBusSecurityApplication.minZone,
                    CBusSecurityApplication.maxZone);
        }
        catch(NumberFormatException ex) {
            throw new SALParameterRangeException("bad zone value");
        }

        SecurityZone security_zone = this.getZone(zone);
        security_zone.handleSalCommand(cmdLength, uCmd, sal, unit, source);
    }

    /**
     * Unlike setAddress, it never returns null for an index from 0 to 127, because an empty slot
     * is filled with a new SecurityZone. It has no range check of its own, so its callers here
     * pass numbers already limited to 0..127.
     */
    protected final SecurityZone getZone(int zoneNumber) {
        SecurityZone zone = this.zones[zoneNumber];
        if(zone == null) {
            zone = new SecurityZone(zoneNumber, this);
            this.zones[zoneNumber] = zone;
        }

        return zone;
    }

    /**
     * Returns 127, the count of zones 1 to 127, not the array length of 128.
     */
    @Override
    public final int getChannelCount() {
        return CBusSecurityApplication.zoneCount;
    }

    /**
     * Only status numbers 1 and 2 are accepted. Every sender below follows the same steps: build
     * the command with the caller's source, bind it to that source's methods and the network, set
     * this application's address and the payload, then send. A CBusCommandException is reported
     * and rethrown as a MethodException.
     */
    public final void requestStatus(int statusNumber, CommandSource source)
            throws MethodException {
        if(statusNumber <= 0 || statusNumber > 2) {
            throw new MethodException("bad status number");
        }

        CBusSecurityStatusRequestCommand command = new CBusSecurityStatusRequestCommand(source);
        command.bind(getMethodsFor(source), network);
        command.requestStatus(this.address, statusNumber);
        try {
            command.send();
        }
        catch(CBusCommandException ex) {
            ex.report();
            throw new MethodException(ex.getMessage());
        }
    }

    /**
     * Matches the mode name case-insensitively, so "Night" becomes 2. An unknown name throws
     * before any command is built.
     */
    public final void armSystem(String armMode, CommandSource source) throws MethodException {
        int mode;
        String lowered = armMode.toLowerCase();
        if(lowered.equals("away")) {
            mode = 1;
        }
        else if(lowered.equals("night")) {
            mode = 2;
        }
        else if(lowered.equals("day")) {
            mode = 3;
        }
        else if(lowered.equals("vacation")) {
            mode = 4;
        }
        else if(lowered.equals("highest")) {
            mode = 0xFF;
        }
        else {
            throw new MethodParameterException("bad arm mode");
        }

        CBusSecurityArmSystemCommand command = new CBusSecurityArmSystemCommand(source);
        command.bind(getMethodsFor(source), network);
        command.armSystem(this.address, mode);
        try {
            command.send();
        }
        catch(CBusCommandException ex) {
            ex.report();
            throw new MethodException(ex.getMessage());
        }
    }

    /**
     * Accepts raise or drop in any case; anything else is refused before a command is built.
     */
    public final void setTamperMode(String tamperMode, CommandSource source) throws MethodException {
        boolean raise;
        String lowered = tamperMode.toLowerCase();
        if(lowered.equals("raise")) {
            raise = true;
        }
        else if(lowered.equals("drop")) {
            raise = false;
        }
        else {
            throw new MethodParameterException("bad tamper mode");
        }

        CBusSecurityTamperCommand command = new CBusSecurityTamperCommand(source);
        command.bind(getMethodsFor(source), network);
        command.setTamper(this.address, raise);
        try {
            command.send();
        }
        catch(CBusCommandException ex) {
            ex.report();
            throw new MethodException(ex.getMessage());
        }
    }

    /**
     * Sends with only this application's address, so there is no input to check.
     */
    public final void raiseAlarm(CommandSource source) throws MethodException {
        CBusSecurityRaiseAlarmCommand command = new CBusSecurityRaiseAlarmCommand(source);
        command.bind(getMethodsFor(source), network);
        command.raiseAlarm(this.address);
        try {
            command.send();
        }
        catch(CBusCommandException ex) {
            ex.report();
            throw new MethodException(ex.getMessage());
        }
    }

    /**
     * The key must convert to exactly two hex digits. A conversion error, or any other length, is
     * refused as a parameter error before anything is sent.
     */
    public final void emulateKeypad(int key, CommandSource source)
            throws MethodException {
        String keyHex;
        try {
            keyHex = CBusCommand.toHexByte(key);
        }
        catch(Exception ex) {
            throw new MethodParameterException(ex.getMessage());
        }

        if ((keyHex == null) || (keyHex.length() != 2)) {
            throw new MethodParameterException("Bad key value");
        }

        CBusSecurityEmulateKeypadCommand command = new CBusSecurityEmulateKeypadCommand(source);
        command.bind(getMethodsFor(source), network);
        command.emulateKeypad(this.address, keyHex);
        try {
            command.send();
        }
        catch(CBusCommandException ex) {
            ex.report();
            throw new MethodException(ex.getMessage());
        }
    }

    /**
     * Each character of the message becomes one hex byte. The supported escapes are \n, \r, \t, \\
     * and \x followed by two hex digits; any other escape is refused. The encoded text is capped
     * in length before sending.
     */
    public final void displayMessage(String message, CommandSource source) throws MethodException {
        String encoded;
        int index;
        try {
            // converts the text, with its backslash escapes, into hex bytes
            StringBuffer buffer = new StringBuffer();
            boolean escaped = false;
            index = 0;
            while (index < message.length()) {
                char ch = message.charAt(index);
                int code;
                if (escaped) {
                    escaped = false;
                    switch (ch) {
                        case 110: {
                            code = '\n';
                            break;
                        }

                        case 114: {
                            code = '\r';
                            break;
                        }

                        case 116: {
                            code = '\t';
                            break;
                        }

                        case 92: {
                            code = '\\';
                            break;
                        }

                        case 120: {
                            // \x needs two more characters after the x. For "\x41" at the start, x
                            // sits at index 1, so 1 + 2 < 4 holds, "41" parses to 65, and index
                            // moves to 3 so the increment below lands past the digits.
                            if(index + 2 < message.length()) {
                                code = Integer.parseInt(message.substring(index + 1, index + 3), 16);
                                index += 2;
                                break;
                            }

                            throw new MethodParameterException("Bad escaped character");
                        }
                        default: {
                            throw new MethodParameterException("Bad escaped character");
                        }
                    }
                }
                else if (ch == 92) {
                    // The backslash itself adds no byte; the next character is read as the escape
                    // code.
                    escaped = true;
                    ++index;
                    continue;
                }
                else {
                    code = ch;
                }

                buffer.append(CBusCommand.toHexByte(code));
                ++index;
            }

            encoded = buffer.toString();
        }
        catch(Exception ex) {
            throw new MethodParameterException(ex.getMessage());
        }

        // The limit is counted in hex characters. At two per byte it allows 17 bytes, such as 17
        // plain characters or 16 plus one \x escape.
        if(encoded == null || encoded.length() > 34) {
            throw new MethodParameterException("Message too long");
        }

        CBusSecurityDisplayMessageCommand command = new CBusSecurityDisplayMessageCommand(source);
        command.bind(getMethodsFor(source), network);
        command.displayMessage(this.address, encoded);
        try {
            command.send();
        }
        catch(CBusCommandException ex) {
            ex.report();
            throw new MethodException(ex.getMessage());
        }
    }

    /**
     * Built before the constructor body runs, from a closure on this instance; the constructor
     * adds it to properties first.
     */
    StringParameter zonesProperty = new StringParameter(
            "Zones", "List of zones in this application", 2, 8, new CBusSecurityApplicationClosure(this), "");
    /**
     * The remaining parameters are created and registered in the constructor, in the same order as
     * they are listed here.
     */
    IntParameter armStateProperty;
    StringParameter alarmStateProperty;
    StringParameter tamperStateProperty;
    StringParameter panicStateProperty;
    StringParameter chargingStateProperty;
    StringParameter mainsStateProperty;
    StringParameter lowBatteryStateProperty;
    StringParameter lineCutStateProperty;
    StringParameter armFailedStateProperty;
    StringParameter fireAlarmStateProperty;
    StringParameter gasAlarmStateProperty;
    StringParameter otherAlarmStateProperty;
    IntParameter passEntryStateProperty;
}
