/*
 * Holds up to 255 access points for one zone, indexed 0–254, in an array that starts empty. Points
 * come into being on demand: collectPoints resolves the point part of an address, and findPoint
 * and createPoint make points by number. A read hook on the Points property lists the occupied
 * indices.
 */
package com.brinono.cgate.cbus.app.accesscontrol;

import com.brinono.cgate.sys.AddressSyntaxException;

import unnamed.AddressMatches;
import unnamed.AddressResolver;
import unnamed.NetworkApplication;
import unnamed.StringParameter;
import unnamed.UnitController;

public class AccessControlZone extends UnitController
{
    public static int minPointIndex;
    public static int maxPointIndex;
    private static int pointSlots;
    public static int pointLimit;
    /**
     * Indexed by point number; a slot is null until a point is created there.
     */
    AccessControlPoint[] points;
    StringParameter pointsProperty;
    
    public AccessControlZone(final int n, final NetworkApplication networkApplication) {
        super(n, networkApplication);
        // The array is sized pointSlots + 1 = 256, one more than the addressable range 0–254.
        this.points = new AccessControlPoint[AccessControlZone.pointSlots + 1];
        this.pointsProperty = new StringParameter("Points", "List of access points in this zone", 2, 8, new AccessControlZone$1(this), "");
        this.properties.add(this.pointsProperty);
        this.eventSource.setNameFromId(n, networkApplication, false);
    }
    
    /**
     * Adds the points matching address s: "*" adds every existing point, and a number adds that
     * point. A missing point is created only when b is true, otherwise the address is rejected.
     */
    public final void collectPoints(final String s, final AddressMatches addressMatches, final boolean b) throws AddressSyntaxException {
        if (s.equals("*")) {
            for (int i = 0; i < AccessControlZone.pointLimit; ++i) {
                if (this.points[i] != null) {
                    addressMatches.add(this.points[i]);
                }
            }
            return;
        }
        int n;
        try {
            // Limits the number to 0–254; a NumberFormatException from parsing becomes an address
            // syntax error.
            n = AddressResolver.parseRange(s, 0, AccessControlZone.pointLimit - 1);
        }
        catch (NumberFormatException ex) {
            throw new AddressSyntaxException("Invalid Access Control Point address");
        }
        if (this.points[n] != null) {
            addressMatches.add(this.points[n]);
            return;
        }
        // With b set, a missing point is created and stored so later lookups find it.
        if (b) {
            final AccessControlPoint accessControlPoint = new AccessControlPoint(this, n);
            this.points[n] = accessControlPoint;
            addressMatches.add(accessControlPoint);
            return;
        }
        throw new AddressSyntaxException("Non-existent Access Control Point address");
    }
    
    /**
     * Synchronized so two callers cannot both fill the same empty slot; returns false for an index
     * outside 0–254 or a slot already in use.
     */
    public final synchronized boolean createPoint(final int n) {
        if (n < 0 || n > AccessControlZone.maxPointIndex) {
            return false;
        }
        if (this.points[n] != null) {
            return false;
        }
        this.points[n] = new AccessControlPoint(this, n);
        return true;
    }
    
    public final AccessControlPoint findPoint(final int n, final boolean b) {
        AccessControlPoint accessControlPoint = null;
        // The assignment inside the condition returns an existing point as is. For example, an
        // empty slot 5 is filled by createPoint and returned, while index 300 gives null. b is not
        // consulted.
        if (n >= 0 && n <= AccessControlZone.maxPointIndex && (accessControlPoint = this.points[n]) == null && this.createPoint(n)) {
            accessControlPoint = this.points[n];
        }
        AccessControlPoint accessControlPoint2;
        if ((accessControlPoint2 = accessControlPoint) == null) {
            accessControlPoint2 = null;
        }
        return accessControlPoint2;
    }
    
    public final String getPointList() {
        // Builds the same comma-separated list as the Points hook, e.g. "0,12" for points 0 and
        // 12.
        String s = "";
        for (int i = 0; i < AccessControlZone.maxPointIndex; ++i) {
            if (this.points[i] != null) {
                s = s + Integer.toString(i) + ",";
            }
        }
        if (s.length() > 1) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }
    
    static {
        AccessControlZone.minPointIndex = 0;
        // 0–254 gives 255 slots, and pointLimit 255 is the exclusive bound used when scanning and
        // parsing.
        AccessControlZone.maxPointIndex = 254;
        AccessControlZone.pointSlots = AccessControlZone.maxPointIndex - AccessControlZone.minPointIndex + 1;
        AccessControlZone.pointLimit = AccessControlZone.maxPointIndex + 1;
    }
}
