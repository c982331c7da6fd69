/*
 * Before each read, sets the arm-failed property text from armFailedState: 0 becomes "cleared", 1
 * becomes "raised", and any other value becomes "unknown".
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.ParameterHook;

class CBusSecurityApplicationClosure10 extends ParameterHook {
    private CBusSecurityApplication owner;

    CBusSecurityApplicationClosure10(CBusSecurityApplication baseclass) {
        owner = baseclass;
    }

    @Override
    public final void beforeRead() {
        switch(owner.armFailedState) {
            case 0: owner.armFailedStateProperty.value = "cleared"; break;
            case 1: owner.armFailedStateProperty.value = "raised"; break;
            default: owner.armFailedStateProperty.value = "unknown"; break;
        }
    }
}
