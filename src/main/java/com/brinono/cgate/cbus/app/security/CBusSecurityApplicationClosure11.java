/*
 * Before each read, sets the fire alarm property text from fireAlarmState: 0 becomes "cleared", 1
 * becomes "raised", and any other value becomes "unknown".
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.ParameterHook;

class CBusSecurityApplicationClosure11 extends ParameterHook {
    private CBusSecurityApplication owner;

    CBusSecurityApplicationClosure11(CBusSecurityApplication baseclass) {
        owner = baseclass;
    }

    @Override
    public final void beforeRead() {
        switch(owner.fireAlarmState) {
            case 0: owner.fireAlarmStateProperty.value = "cleared"; break;
            case 1: owner.fireAlarmStateProperty.value = "raised"; break;
            default: owner.fireAlarmStateProperty.value = "unknown"; break;
        }
    }
}
