/*
 * Before each read, sets the gas alarm property text from gasAlarmState: 0 becomes "cleared", 1
 * becomes "raised", and any other value becomes "unknown".
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.ParameterHook;

class CBusSecurityApplicationClosure12 extends ParameterHook {
    private CBusSecurityApplication owner;

    CBusSecurityApplicationClosure12(CBusSecurityApplication baseclass) {
        owner = baseclass;
    }

    @Override
    public final void beforeRead() {
        switch(owner.gasAlarmState) {
            case 0: owner.gasAlarmStateProperty.value = "cleared"; break;
            case 1: owner.gasAlarmStateProperty.value = "raised"; break;
            default: owner.gasAlarmStateProperty.value = "unknown"; break;
        }
    }
}
