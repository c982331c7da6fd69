/*
 * Before each read, copies the owner's armState unchanged into armStateProperty.
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.ParameterHook;

class CBusSecurityApplicationClosure2 extends ParameterHook {
    private CBusSecurityApplication owner;

    CBusSecurityApplicationClosure2(CBusSecurityApplication baseclass) {
        owner = baseclass;
    }

    @Override
    public final void beforeRead() {
        owner.armStateProperty.value = owner.armState;
    }
}
