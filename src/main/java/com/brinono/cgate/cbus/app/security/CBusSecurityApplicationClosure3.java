/*
 * Before each read, sets the alarm property text from alarmState: 0 becomes "off", 255 becomes
 * "on", and any other value becomes "unknown".
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.ParameterHook;

class CBusSecurityApplicationClosure3 extends ParameterHook {
    private CBusSecurityApplication owner;

    CBusSecurityApplicationClosure3(CBusSecurityApplication baseclass) {
        owner = baseclass;
    }

    @Override
    public final void beforeRead() {
        switch(owner.alarmState) {
            case 0: owner.alarmStateProperty.value = "off"; break;
            case 255: owner.alarmStateProperty.value = "on"; break;
            default: owner.alarmStateProperty.value = "unknown"; break;
        }
    }
}
