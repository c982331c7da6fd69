/*
 * Models one access point inside a zone. It holds an integer state code and a Position property
 * whose read hook turns that code into text. The state starts at -1, so an untouched point reads
 * as "unknown". describeMethods returns the same state text directly.
 */
package com.brinono.cgate.cbus.app.accesscontrol;

import unnamed.ManagedObject;
import unnamed.StringParameter;

public class AccessControlPoint extends ManagedObject
{
    private static int initialState;
    private static int reservedI;
    private static int reservedJ;
    private static int reservedK;
    private static int reservedL;
    private AccessControlZone zone;
    private int index;
    /**
     * State code read by the Position hook and by describeMethods: -1 unknown, 0 open, 1 closed, 2
     * locked open, 3 locked.
     */
    int state2;
    StringParameter positionProperty;
    public static String unknownText;
    public static String openText;
    public static String closedText;
    public static String lockedOpenText;
    public static String lockedText;
    
    public AccessControlPoint(final AccessControlZone zone, final int index) {
        this.state2 = AccessControlPoint.initialState;
        // The hook rewrites this parameter's value before each read, so the empty initial value is
        // never what gets read.
        this.positionProperty = new StringParameter("Position", "Current Position of this Access Point", 2, 8, new AccessControlPoint$1(this), "");
        this.properties.add(this.positionProperty);
        // The event source name is derived from the point index and its zone.
        this.eventSource.setNameFromId(index, zone, false);
    }
    
    public final String describeMethods() {
        // Same mapping as the Position hook; codes outside -1 to 3 fall to "unknown".
        switch (this.state2) {
            case -1: {
                return AccessControlPoint.unknownText;
            }
            case 0: {
                return AccessControlPoint.openText;
            }
            case 1: {
                return AccessControlPoint.closedText;
            }
            case 2: {
                return AccessControlPoint.lockedOpenText;
            }
            case 3: {
                return AccessControlPoint.lockedText;
            }
            default: {
                return AccessControlPoint.unknownText;
            }
        }
    }
    
    static {
        // -1 makes new points start in the unknown state.
        AccessControlPoint.initialState = -1;
        AccessControlPoint.unknownText = "unknown";
        AccessControlPoint.openText = "open";
        AccessControlPoint.closedText = "closed";
        AccessControlPoint.lockedOpenText = "locked open";
        AccessControlPoint.lockedText = "locked";
    }
}
