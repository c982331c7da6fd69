/*
 * Before each read, sets the charging property text from chargingState: 0 becomes "off", 255
 * becomes "on", and any other value becomes "unknown".
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.ParameterHook;

class CBusSecurityApplicationClosure6 extends ParameterHook {
    private CBusSecurityApplication owner;

    CBusSecurityApplicationClosure6(CBusSecurityApplication baseclass) {
        owner = baseclass;
    }

    @Override
    public final void beforeRead() {
        switch(owner.chargingState) {
            case 0: owner.chargingStateProperty.value = "off"; break;
            case 255: owner.chargingStateProperty.value = "on"; break;
            default: owner.chargingStateProperty.value = "unknown"; break;
        }
    }
}
