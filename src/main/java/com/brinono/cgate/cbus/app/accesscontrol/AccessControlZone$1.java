/*
 * Read hook that rebuilds a zone's Points property as a comma-separated list of occupied point
 * indices before each read.
 */
package com.brinono.cgate.cbus.app.accesscontrol;

import unnamed.ParameterHook;
import unnamed.StringParameter;

class AccessControlZone$1 extends ParameterHook
{
    private AccessControlZone zone;
    
    AccessControlZone$1(final AccessControlZone zone) {
        this.zone = zone;
    }
    
    @Override
    public final void beforeRead() {
        final StringParameter pointsProperty = this.zone.pointsProperty;
        final AccessControlZone zone = this.zone;
        String string = "";
        for (int i = 0; i < AccessControlZone.maxPointIndex; ++i) {
            if (zone.points[i] != null) {
                string = string + Integer.toString(i) + ",";
            }
        }
        // Trims the trailing comma, so points 3 and 7 give "3,7"; with no points the value stays
        // "".
        if (string.length() > 1) {
            string = string.substring(0, string.length() - 1);
        }
        pointsProperty.value = string;
    }
}
