/*
 * Before each read, sets the line cut property text from lineCutState: 0 becomes "cleared", 1
 * becomes "raised", and any other value becomes "unknown".
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.ParameterHook;

class CBusSecurityApplicationClosure9 extends ParameterHook {
    private CBusSecurityApplication owner;

    CBusSecurityApplicationClosure9(CBusSecurityApplication baseclass) {
        owner = baseclass;
    }

    @Override
    public final void beforeRead() {
        switch(owner.lineCutState) {
            case 0: owner.lineCutStateProperty.value = "cleared"; break;
            case 1: owner.lineCutStateProperty.value = "raised"; break;
            default: owner.lineCutStateProperty.value = "unknown"; break;
        }
    }
}
