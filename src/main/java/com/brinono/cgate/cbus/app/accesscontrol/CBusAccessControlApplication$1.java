/*
 * Read hook that refreshes the application's Zones property with a comma-separated list of
 * occupied zone indices just before each read.
 */
package com.brinono.cgate.cbus.app.accesscontrol;

import unnamed.ParameterHook;
import unnamed.StringParameter;

class CBusAccessControlApplication$1 extends ParameterHook
{
    private CBusAccessControlApplication application;
    
    CBusAccessControlApplication$1(final CBusAccessControlApplication application) {
        this.application = application;
    }
    
    @Override
    public final void beforeRead() {
        final StringParameter zonesProperty = this.application.zonesProperty;
        final CBusAccessControlApplication application = this.application;
        String string = "";
        for (int i = 0; i < CBusAccessControlApplication.maxZoneIndex; ++i) {
            if (application.zones[i] != null) {
                string = string + Integer.toString(i) + ",";
            }
        }
        // Removes the trailing comma, so zones 1 and 4 give "1,4"; with no zones the value stays
        // "".
        if (string.length() > 1) {
            string = string.substring(0, string.length() - 1);
        }
        zonesProperty.value = string;
    }
}
