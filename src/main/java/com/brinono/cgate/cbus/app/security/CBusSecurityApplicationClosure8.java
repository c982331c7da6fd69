/*
 * Before each read, sets the low battery property text from lowBatteryState: 0 becomes "detected",
 * 1 becomes "corrected", and any other value becomes "unknown".
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.ParameterHook;

class CBusSecurityApplicationClosure8 extends ParameterHook {
    private CBusSecurityApplication owner;

    CBusSecurityApplicationClosure8(CBusSecurityApplication baseclass) {
        owner = baseclass;
    }

    @Override
    public final void beforeRead() {
        switch(owner.lowBatteryState) {
            case 0: owner.lowBatteryStateProperty.value = "detected"; break;
            case 1: owner.lowBatteryStateProperty.value = "corrected"; break;
            default: owner.lowBatteryStateProperty.value = "unknown"; break;
        }
    }
}
