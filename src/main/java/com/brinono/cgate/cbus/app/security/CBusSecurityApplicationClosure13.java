/*
 * Before each read, sets the other-alarm property text from otherAlarmState: 0 becomes "cleared",
 * 1 becomes "raised", and any other value becomes "unknown".
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.ParameterHook;

class CBusSecurityApplicationClosure13 extends ParameterHook {
    private CBusSecurityApplication owner;

    CBusSecurityApplicationClosure13(CBusSecurityApplication baseclass) {
        owner = baseclass;
    }

    @Override
    public final void beforeRead() {
        switch(owner.otherAlarmState) {
            case 0: owner.otherAlarmStateProperty.value = "cleared"; break;
            case 1: owner.otherAlarmStateProperty.value = "raised"; break;
            default: owner.otherAlarmStateProperty.value = "unknown"; break;
        }
    }
}
