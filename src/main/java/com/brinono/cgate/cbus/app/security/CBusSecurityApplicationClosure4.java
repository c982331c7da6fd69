/*
 * Before each read, sets the tamper property text from tamperState: 0 becomes "off", 255 becomes
 * "on", and any other value becomes "unknown".
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.ParameterHook;

class CBusSecurityApplicationClosure4 extends ParameterHook {
    private CBusSecurityApplication owner;

    CBusSecurityApplicationClosure4(CBusSecurityApplication baseclass) {
        owner = baseclass;
    }

    @Override
    public final void beforeRead() {
        switch(owner.tamperState) {
            case 0: owner.tamperStateProperty.value = "off"; break;
            case 255: owner.tamperStateProperty.value = "on"; break;
            default: owner.tamperStateProperty.value = "unknown"; break;
        }
    }
}
