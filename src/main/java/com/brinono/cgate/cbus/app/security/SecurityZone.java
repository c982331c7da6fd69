/*
 * Holds the last known seal state, isolation flag and name for one zone of a security application,
 * and updates them from incoming SAL commands. Each value is published through a parameter whose
 * beforeRead hook copies the current field into the parameter just before a read. The fields are
 * therefore the only place state is kept, and the parameters always show the latest update.
 * requestZoneName sends a request to the network; the reply comes back through handleSalCommand,
 * which stores the name and logs a zone_name event.
 */
package com.brinono.cgate.cbus.app.security;

import com.brinono.cgate.cbus.app.CBusBaseApplication;
import com.brinono.cgate.cbus.app.SALParameterRangeException;
import com.brinono.cgate.cbus.app.UnknownSALCommandException;
import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.sys.expose.MethodException;

import unnamed.BooleanParameter;
import unnamed.CommandSource;
import unnamed.IntParameter;
import unnamed.NetworkApplication;
import unnamed.ParameterHook;
import unnamed.SalLog;
import unnamed.StringParameter;
import unnamed.UnitController;

public class SecurityZone extends UnitController {
    /**
     * The zone state codes run from UNKNOWN_STATE at -1 to SHORT_STATE at 3. MIN_STATE and
     * MAX_STATE bound the valid range checked in setZoneState.
     */
    private static int UNKNOWN_STATE = -1;
    private static int SEALED_STATE = 0;
    private static int UNSEALED_STATE = 1;
    private static int OPEN_STATE = 2;
    private static int SHORT_STATE = 3;
    private static int MIN_STATE = 0;
    private static int MAX_STATE = 3;
    IntParameter stateProperty;
    /**
     * Starts as UNKNOWN_STATE. It changes only through the SAL status cases, setZoneState, reset
     * and clearState.
     */
    int state;
    BooleanParameter isolatedProperty;
    /**
     * Set true only by SAL status case 138, and set false only by clearIsolated.
     */
    boolean isolated;
    StringParameter nameProperty2;
    String zoneName;

    /**
     * The parameters are created and added to properties before setNameFromId runs. The zone
     * starts with an unknown state, not isolated and named "unknown".
     */
    public SecurityZone(int n, NetworkApplication networkApplication) {
        super(n, networkApplication);
        this.state = -1;
        this.isolated = false;
        this.zoneName = "unknown";
        this.stateProperty = new IntParameter("ZoneState", "The state of this Zone", 2, 8, new ParameterHook(){

            @Override
            public final void beforeRead() {
                // Copies the field into the parameter just before each read. Without this hook the
                // parameter would keep its initial value of 0 while state changes.
                SecurityZone.this.stateProperty.value = SecurityZone.this.state;
            }
        }, 0, 0, Integer.MAX_VALUE);
        this.properties.add(this.stateProperty);
        BooleanParameter booleanParameter = new BooleanParameter("ZoneIsolated", "The isolation state of this Zone", 2, 8, new ParameterHook(){

            @Override
            public final void beforeRead() {
                SecurityZone.this.isolatedProperty.value = SecurityZone.this.isolated;
            }
        }, false);
        this.isolatedProperty = booleanParameter;
        this.properties.add(this.isolatedProperty);
        StringParameter stringParameter = new StringParameter("ZoneName", "The name of this zone", 2, 8, new ParameterHook(){

            @Override
            public final void beforeRead() {
                SecurityZone.this.nameProperty2.value = SecurityZone.this.zoneName;
            }
        }, "unknown");
        this.nameProperty2 = stringParameter;
        this.properties.add(this.nameProperty2);
        this.state = -1;
        this.eventSource.setNameFromId(n, networkApplication, false);
    }

    private int getZoneState() {
        return this.state;
    }

    public final void clearIsolated() {
        this.isolated = false;
    }

    /**
     * Puts the state back to unknown and the name back to "unknown", matching the constructor. The
     * isolation flag is left unchanged.
     */
    private void reset() {
        this.state = -1;
        this.zoneName = "unknown";
    }

    /**
     * Has the same effect as reset; isolation is again left unchanged.
     */
    private void clearState() {
        this.state = -1;
        this.zoneName = "unknown";
    }

    /**
     * Only command 10 (zone status) and command 173 with rawCmd 141 (name reply) are handled; any
     * other pair throws UnknownSALCommandException. Under command 10, an unlisted rawCmd leaves
     * eventName null, so nothing is stored, logged or thrown. Only request_zone_name sets warn,
     * which is passed to SalLog.
     */
    final void handleSalCommand(int command, int rawCmd, String rawData, int sourceUnit, CommandSource source) throws SALParameterRangeException, UnknownSALCommandException {
        String eventName = null;
        String args = null;
        boolean warn = false;
        if (command == 10) {
            // zone status reports
            switch(rawCmd) {
                case 135: {
                    eventName = "zone_sealed";
                    args = "";
                    this.state = SEALED_STATE;
                    break;
                }
                case 134: {
                    eventName = "zone_unsealed";
                    args = "";
                    this.state = UNSEALED_STATE;
                    break;
                }
                case 136: {
                    eventName = "zone_open";
                    args = "";
                    this.state = OPEN_STATE;
                    break;
                }
                case 137: {
                    eventName = "zone_short";
                    args = "";
                    this.state = SHORT_STATE;
                    break;
                }
                case 138: {
                    eventName = "zone_isolated";
                    args = "";
                    this.isolated = true;
                    break;
                }
                case 167: {
                    eventName = "request_zone_name";
                    args = "";
                    warn = true;
                    break;
                }
            }
        } else if (command == 173 && rawCmd == 141) {
            // zone name reply
            String zoneName = null;
            try {
                // Takes characters 6 to 27 of the raw data, 22 characters, as the name. If rawData
                // is shorter than 28 characters, or escaping fails, the exception becomes a
                // SALParameterRangeException and zoneName keeps its old value.
                zoneName = CBusBaseApplication.escapeString(rawData.substring(6, 28));
            }
            catch (Exception localException) {
                throw new SALParameterRangeException("Bad zone name:" + localException.getMessage());
            }
            this.zoneName = zoneName;
            eventName = "zone_name";
            args = zoneName;
        }
        else {
            throw new UnknownSALCommandException("unknown command");
        }
        // A space is added only before non-empty args. For example, a name reply "Front" from unit
        // 12 logs "zone_name Front sourceUnit=12", while a sealed report logs "zone_sealed
        // sourceUnit=12", with source.describe() appended when a source is given.
        String extraArgs = args;
        if (args != null && args.length() > 0) {
            extraArgs = " " + extraArgs;
        }
        if (eventName != null) {
            String str = eventName + extraArgs + " sourceUnit=" + Integer.toString(sourceUnit);
            if (source != null) str = str + source.describe();
            this.logWarning(str);
            SalLog.log(warn, this.application.getName2(), eventName, this.eventSource, args, sourceUnit, source);
        }
    }

    /**
     * Values outside 0 to 3 become UNKNOWN_STATE rather than being stored as given. For example, 2
     * is kept as OPEN_STATE, while 5 or -3 becomes -1.
     */
    final void setZoneState(int n) {
        if (n < MIN_STATE || n > MAX_STATE) {
            this.state = UNKNOWN_STATE;
        } else {
            this.state = n;
        }
    }

    /**
     * Logs an arm_not_ready event with empty args and the warn flag false. It does not change the
     * zone state.
     */
    final void reportArmNotReady(int sourceUnit, CommandSource source) {
        String eventName = "arm_not_ready";
        String args = "";
        String logStr = eventName + args + " sourceUnit=" + Integer.toString(sourceUnit);
        if (source != null) logStr = logStr + source.describe();
        logWarning(logStr);
        SalLog.log(false, application.getName2(), eventName, eventSource, args, sourceUnit, source);
    }

    /**
     * Builds the request, binds it to the caller's method set and the application's network, then
     * addresses it with the application address and this zone's index before sending. A
     * CBusCommandException is reported and then rethrown as a MethodException with the same
     * message, which the REQUEST_ZONE_NAME command turns into code 408.
     */
    public final void requestZoneName(CommandSource source) throws MethodException {
        CBusSecurityRequestZoneNameCommand command = new CBusSecurityRequestZoneNameCommand(source);
        command.bind(getMethodsFor(source), this.application.network);
        command.requestZoneName(this.application.address, this.index);
        boolean failed = false;
        CBusCommandException err = null;
        try {
            command.send();
        }
        catch (CBusCommandException e) {
            err = e;
            e.report();
            failed = true;
        }
        if (failed) {
            throw new MethodException(err.getMessage());
        }
    }
}
