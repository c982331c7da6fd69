/*
 * Before each read, sets the mains property text from mainsState: 0 becomes "off", 255 becomes
 * "on", and any other value becomes "unknown".
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.ParameterHook;

class CBusSecurityApplicationClosure7 extends ParameterHook {
    private CBusSecurityApplication owner;

    CBusSecurityApplicationClosure7(CBusSecurityApplication baseclass) {
        owner = baseclass;
    }

    @Override
    public final void beforeRead() {
        switch(owner.mainsState) {
            case 0: owner.mainsStateProperty.value = "off"; break;
            case 255: owner.mainsStateProperty.value = "on"; break;
            default: owner.mainsStateProperty.value = "unknown"; break;
        }
    }
}
