/*
 * Before each read, sets the panic property text from panicState: 0 becomes "off", 255 becomes
 * "on", and any other value becomes "unknown".
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.ParameterHook;

class CBusSecurityApplicationClosure5 extends ParameterHook {
    private CBusSecurityApplication owner;

    CBusSecurityApplicationClosure5(CBusSecurityApplication baseclass) {
        owner = baseclass;
    }

    @Override
    public final void beforeRead() {
        switch(owner.panicState) {
            case 0: owner.panicStateProperty.value = "off"; break;
            case 255: owner.panicStateProperty.value = "on"; break;
            default: owner.panicStateProperty.value = "unknown"; break;
        }
    }
}
