/*
 * Represents the Access Control application on a C-Bus network. It holds an array of zones, each
 * with its own access points. Address resolution (applyAddress, applyAddressRange) creates zones
 * and points on demand. closeAccessPoint and lockAccessPoint validate a zone/point pair, creating
 * missing objects, and then build and run an outgoing command. handleResponse decodes incoming SAL
 * strings into named events with zone, point and request parameters, logging each event and
 * recording it through SalLog.
 */
package com.brinono.cgate.cbus.app.accesscontrol;

import com.brinono.cgate.cbus.app.CBusBaseApplication;
import com.brinono.cgate.cbus.app.SALParameterRangeException;
import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.CanNotCreateException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.sys.expose.MethodException;

import unnamed.AddressMatches;
import unnamed.AddressResolver;
import unnamed.CommandSource;
import unnamed.Network2;
import unnamed.CommandSequence;
import unnamed.SalCommand;
import unnamed.SalLog;
import unnamed.SalParameters;
import unnamed.StringParameter;
import unnamed.UnitController;

public class CBusAccessControlApplication extends CBusBaseApplication
{
    /**
     * Zones run from 0 to 254; zoneLimit, one past the maximum, is the exclusive bound for parsing
     * and wildcard scans.
     */
    private static int minZoneIndex;
    static int maxZoneIndex;
    private static int zoneSlots;
    private static int zoneLimit;
    private static byte reservedByteG;
    private static byte reservedByteH;
    private static byte reservedByteI;
    private static byte reservedByteJ;
    /**
     * Direction is range-checked against 0 to this value (2) when an access request is decoded.
     */
    private static byte defaultDirection;
    /**
     * Indexed by zone number; a slot stays null until address resolution, findZone or createZone
     * fills it.
     */
    public AccessControlZone[] zones;
    /**
     * Its read hook rebuilds the zone list each time the property is read.
     */
    StringParameter zonesProperty;
    
    public CBusAccessControlApplication(final Network2 network2, final int n, final String s, final String s2) {
        super(network2, n, s, s2);
        // 256 entries (zoneSlots + 1) for the 255 addressable zones.
        this.zones = new AccessControlZone[CBusAccessControlApplication.zoneSlots + 1];
        this.zonesProperty = new StringParameter("Zones", "List of zones in this application", 2, 8, new CBusAccessControlApplication$1(this), "");
        this.properties.add(this.zonesProperty);
        // A new application starts in its network's current state.
        this.setState(network2.getState());
    }
    
    private static int getDefaultCount() {
        return CBusAccessControlApplication.maxZoneIndex;
    }
    
    @Override
    public final void applyAddress(final String s, final AddressMatches addressMatches, final boolean b, final String s2) throws AddressSyntaxException, CanNotCreateException {
        if (s.equals("*")) {
            if (b) {
                throw new CanNotCreateException();
            }
            for (int i = 0; i < CBusAccessControlApplication.zoneLimit; ++i) {
                if (this.zones[i] != null) {
                    addressMatches.add(this.zones[i]);
                }
            }
            return;
        }
        else {
            int n;
            try {
                n = AddressResolver.parseRange(s, 0, CBusAccessControlApplication.zoneLimit - 1);
            }
            catch (NumberFormatException ex) {
                // Any NumberFormatException from parsing is reported as an address syntax error
                // instead.
                throw new AddressSyntaxException("Invalid Access Control Zone address");
            }
            if (this.zones[n] != null) {
                addressMatches.add(this.zones[n]);
                return;
            }
            if (b) {
                final AccessControlZone accessControlZone = new AccessControlZone(n, this);
                // Storing the new zone means later addresses and lookups find the same object.
                this.zones[n] = accessControlZone;
                addressMatches.add(accessControlZone);
                return;
            }
            throw new AddressSyntaxException("Non-existent Access Control Zone address");
        }
    }
    
    @Override
    public final void applyAddressRange(final String s, final String s2, final AddressMatches addressMatches, final boolean b) throws AddressSyntaxException {
        // With a wildcard zone, s2 is passed as the point address to every existing zone.
        if (s.equals("*")) {
            if (b) {
                // A wildcard zone cannot be combined with creation.
                throw new AddressSyntaxException("wildcard not available in address");
            }
            for (int i = 0; i < CBusAccessControlApplication.zoneLimit; ++i) {
                if (this.zones[i] != null) {
                    this.zones[i].collectPoints(s2, addressMatches, b);
                }
            }
            return;
        }
        else {
            int n;
            try {
                n = AddressResolver.parseRange(s, 0, CBusAccessControlApplication.zoneLimit - 1);
            }
            catch (NumberFormatException ex) {
                throw new AddressSyntaxException("Invalid Access Control Zone address");
            }
            final AccessControlZone accessControlZone;
            if ((accessControlZone = this.zones[n]) != null) {
                accessControlZone.collectPoints(s2, addressMatches, b);
                return;
            }
            // Unlike applyAddress, a missing zone is created here whatever b is; whether a point
            // is then created still depends on b inside collectPoints.
            final AccessControlZone accessControlZone2 = new AccessControlZone(n, this);
            this.zones[n] = accessControlZone2;
            accessControlZone2.collectPoints(s2, addressMatches, b);
        }
    }
    
    @Override
    public final boolean isReady() {
        // Sets state 3 and returns true with no condition checked.
        this.setState(3);
        return true;
    }
    
    @Override
    public final void onStart() {
        this.setState(4);
    }
    
    @Override
    public final void onStop() {
        this.setState(2);
    }
    
    @Override
    public final UnitController setAddress(final int n) {
        // Passing false makes this a lookup only: an unknown or out-of-range zone gives null.
        return this.findZone(n, false);
    }
    
    /**
     * Returns the zone at n, or null when n is outside 0–254 or the slot is empty and b is false.
     * With b true an empty slot is filled first, e.g. findZone(7, true) on an empty slot stores
     * and returns a new zone 7.
     */
    private AccessControlZone findZone(final int n, final boolean b) {
        AccessControlZone zone3 = null;
        if (n >= 0 && n <= CBusAccessControlApplication.maxZoneIndex) {
            zone3 = this.zones[n];
            if (b && zone3 == null) {
                final AccessControlZone zone2 = new AccessControlZone(n, this);
                zone3 = zone2;
                this.zones[n] = zone2;
            }
        }
        AccessControlZone zone;
        if ((zone = zone3) == null) {
            zone = null;
        }
        return zone;
    }
    
    /**
     * Synchronized check-then-create; false when n is out of range or the zone already exists.
     */
    private synchronized boolean createZone(final int n) {
        if (n < 0 || n > CBusAccessControlApplication.maxZoneIndex) {
            return false;
        }
        if (this.zones[n] != null) {
            return false;
        }
        this.zones[n] = new AccessControlZone(n, this);
        return true;
    }
    
    @Override
    public final void onUpdate() {
        // Logs the new state name, then passes the update to every existing zone, 0 to 254
        // inclusive.
        SysEvent.logEvent(3, 701, this.eventSource, "state=" + this.getStateName());
        for (int i = 0; i <= CBusAccessControlApplication.maxZoneIndex; ++i) {
            if (this.zones[i] != null) {
                this.zones[i].onUpdate();
            }
        }
    }
    
    public final String getZoneList() {
        // Comma-joined occupied zone indices, e.g. "2,9"; with no zones the result is "".
        String s = "";
        for (int i = 0; i < CBusAccessControlApplication.maxZoneIndex; ++i) {
            if (this.zones[i] != null) {
                s = s + Integer.toString(i) + ",";
            }
        }
        if (s.length() > 1) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }
    
    @Override
    protected final boolean handleResponse(final String hexString, final int n, final CommandSource[] array) {
        String substring = hexString;
        // Tracks the command sources so each decoded event is matched with the next source in
        // order.
        final CommandSequence set = new CommandSequence(array);
        // A remainder shorter than four characters is left undecoded and the method returns true.
        while (substring.length() >= 4) {
            final SalCommand salCommand = new SalCommand();
            if (!salCommand.parse(substring)) {
                SysEvent.logEvent(4, 824, this.eventSource, "bad SAL command: " + substring);
                return false;
            }
            // True only for the close and lock commands; passed as the first argument of
            // SalLog.log.
            boolean b = false;
            // The remainder is taken before the parameters are parsed, so a range error below
            // skips only this command and the loop still advances.
            substring = salCommand.getRemainder();
            final SalParameters salMessage = new SalParameters();
            try {
                String s2;
                // Long-form commands 1 and 2 are access requests with extra fields; other
                // long-form codes are rejected.
                if (salCommand.isLongForm()) {
                    switch (salCommand.getCommand()) {
                        case 1: {
                            s2 = "access_request_valid";
                            this.parseAccessRequest(salMessage, salCommand.getData());
                            break;
                        }
                        case 2: {
                            s2 = "access_request_invalid";
                            this.parseAccessRequest(salMessage, salCommand.getData());
                            break;
                        }
                        default: {
                            SysEvent.logEvent(4, 824, this.eventSource, "unknown SAL command: " + hexString);
                            return false;
                        }
                    }
                }
                else {
                    // Short-form codes 0–4 and 6 carry only zone and point; 5 and higher codes
                    // fall to the unknown case.
                    switch (salCommand.getCommand()) {
                        case 0: {
                            b = true;
                            s2 = "close_access_point";
                            this.parseZoneAndPoint(salMessage, salCommand.getData());
                            break;
                        }
                        case 1: {
                            b = true;
                            s2 = "lock_access_point";
                            this.parseZoneAndPoint(salMessage, salCommand.getData());
                            break;
                        }
                        case 2: {
                            s2 = "access_point_left_open";
                            this.parseZoneAndPoint(salMessage, salCommand.getData());
                            break;
                        }
                        case 3: {
                            s2 = "access_point_forced_open";
                            this.parseZoneAndPoint(salMessage, salCommand.getData());
                            break;
                        }
                        case 4: {
                            s2 = "access_point_closed";
                            this.parseZoneAndPoint(salMessage, salCommand.getData());
                            break;
                        }
                        case 6: {
                            s2 = "exit_request";
                            this.parseZoneAndPoint(salMessage, salCommand.getData());
                            break;
                        }
                        default: {
                            SysEvent.logEvent(4, 824, this.eventSource, "unknown SAL command: " + hexString);
                            return false;
                        }
                    }
                }
                String text;
                // A space is added only when there are parameters, so a command with none logs
                // without a trailing gap.
                if ((text = salMessage.format()).length() > 0) {
                    text = " " + text;
                }
                // describeCurrent is read before advance in the next line, so the log line and
                // SalLog refer to the same source.
                this.logInfo(s2 + text + " sourceUnit=" + Integer.toString(n) + set.describeCurrent());
                SalLog.log(b, this.getName2(), s2, this.eventSource, salMessage.getValues(), n, set.advance());
            }
            catch (SALParameterRangeException ex2) {
                SysEvent.logEvent(4, 824, this.eventSource, "bad SAL parameter: " + hexString + " - " + ex2.getMessage());
            }
            catch (NumberFormatException ex) {
                SysEvent.logEvent(4, 824, this.eventSource, "bad SAL response: " + hexString);
                return false;
            }
            catch (Exception ex3) {
                SysEvent.logEvent(4, 824, this.eventSource, "bad SAL response: " + hexString + " - " + ex3.getMessage());
                return false;
            }
        }
        return true;
    }
    
    /**
     * Reads zone from field 0 and point from field 1 of the data, checked against 0–254 each; a
     * value outside that range throws SALParameterRangeException.
     */
    private void parseZoneAndPoint(final SalParameters salMessage, final String s) throws SALParameterRangeException {
        final int readBitsChecked = this.readBitsChecked(s, "Zone", 0, 0, 7, 0, CBusAccessControlApplication.maxZoneIndex);
        final int readBitsChecked2 = this.readBitsChecked(s, "Access Point", 1, 0, 7, 0, AccessControlZone.maxPointIndex);
        salMessage.put("zone", readBitsChecked);
        salMessage.put("point", readBitsChecked2);
    }
    
    /**
     * An access request is zone and point followed by a direction from field 2, checked against
     * 0–2. Everything after the first six characters of the data is kept as the requester text.
     */
    private void parseAccessRequest(final SalParameters salMessage, final String s) throws SALParameterRangeException {
        this.parseZoneAndPoint(salMessage, s);
        final int readBitsChecked = this.readBitsChecked(s, "Direction", 2, 0, 7, 0, CBusAccessControlApplication.defaultDirection);
        final String substring = s.substring(6);
        salMessage.put("direction", readBitsChecked);
        salMessage.put("requester", substring);
    }
    
    /**
     * Checks zone 0–254 and point 0–255, then looks up both with creation enabled, so a valid pair
     * leaves zone and point objects in place. It throws MethodException with a message if either
     * cannot be obtained.
     */
    private void validateAddress(final int n, final int n2) throws MethodException {
        if (n < 0 || n > CBusAccessControlApplication.maxZoneIndex) {
            throw new MethodException("bad zone number: " + Integer.toString(n));
        }
        if (n2 < 0 || n2 > AccessControlZone.pointLimit) {
            throw new MethodException("bad access point number:" + Integer.toString(n2));
        }
        final AccessControlZone accessControlZone;
        if ((accessControlZone = this.findZone(n, true)) == null) {
            throw new MethodException("could not access object for zone:" + Integer.toString(n));
        }
        final AccessControlPoint accessControlPoint = accessControlZone.findPoint(n2, true);
        AccessControlPoint accessControlPoint3;
        if ((accessControlPoint3 = accessControlPoint) == null) {
            accessControlPoint3 = null;
        }
        final AccessControlPoint accessControlPoint4 = accessControlPoint3;
        if (accessControlPoint4 == null) {
            throw new MethodException("could not access object for point:" + Integer.toString(n2));
        }
    }
    
    public final void closeAccessPoint(final int n, final int n2, final CommandSource commandSource) throws MethodException {
        // Validation runs first so no command is built for a bad pair, and so the target objects
        // exist before the request goes out.
        this.validateAddress(n, n2);
        final CBusAccessControlCloseAccessPointCommand cBusAccessControlCloseAccessPointCommand;
        (cBusAccessControlCloseAccessPointCommand = new CBusAccessControlCloseAccessPointCommand(commandSource)).bind(getMethodsFor(commandSource), network);
        cBusAccessControlCloseAccessPointCommand.buildCommand(this.address, n, n2);
        try {
            cBusAccessControlCloseAccessPointCommand.execute();
        }
        catch (CBusCommandException ex) {
            // The failure is reported, then rethrown as MethodException, which the CLOSE handler
            // turns into a 408 response.
            ex.report();
            throw new MethodException(ex.getMessage());
        }
    }
    
    public final void lockAccessPoint(final int n, final int n2, final CommandSource commandSource) throws MethodException {
        // Validation first makes sure the zone and point exist and are in range before the lock
        // request is built.
        this.validateAddress(n, n2);
        final CBusAccessControlLockAccessPointCommand cBusAccessControlLockAccessPointCommand;
        (cBusAccessControlLockAccessPointCommand = new CBusAccessControlLockAccessPointCommand(commandSource)).bind(getMethodsFor(commandSource), network);
        cBusAccessControlLockAccessPointCommand.buildCommand(this.address, n, n2);
        try {
            cBusAccessControlLockAccessPointCommand.execute();
        }
        catch (CBusCommandException ex) {
            // Reported, then converted so the LOCK handler can queue a 408 response.
            ex.report();
            throw new MethodException(ex.getMessage());
        }
    }
    
    static {
        CBusAccessControlApplication.minZoneIndex = 0;
        CBusAccessControlApplication.maxZoneIndex = 254;
        // 254 − 0 + 1 gives 255 zone slots; zoneLimit 255 is the exclusive bound used by the loops
        // and parseRange.
        CBusAccessControlApplication.zoneSlots = CBusAccessControlApplication.maxZoneIndex - CBusAccessControlApplication.minZoneIndex + 1;
        CBusAccessControlApplication.zoneLimit = CBusAccessControlApplication.maxZoneIndex + 1;
        CBusAccessControlApplication.reservedByteJ = 0;
        CBusAccessControlApplication.defaultDirection = 2;
    }
}
