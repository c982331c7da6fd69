/*
 * Before the zones property is read, rebuilds it as a comma-separated list of the indices below
 * maxZone whose zones entry is non-null.
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.StringParameter;
import unnamed.ParameterHook;

class CBusSecurityApplicationClosure extends ParameterHook {
    private CBusSecurityApplication owner;

    CBusSecurityApplicationClosure(CBusSecurityApplication baseclass) {
        owner = baseclass;
    }

    @Override
    public final void beforeRead() {
        String z = "";
        
        StringParameter pd = owner.zonesProperty;
        CBusSecurityApplication app = owner;
        
        for(int c = 0; c < CBusSecurityApplication.maxZone; c++)
            if (app.zones[c] != null)
                z += Integer.toString(c) + ",";

        // Trims the trailing comma: entries at 1 and 3 give "1,3", and with none the value stays
        // empty.
        pd.value = (String) ((z.length() > 1) ? z.substring(0, z.length() - 1) : z);
    }
}
