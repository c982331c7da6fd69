/*
 * Before each read, copies the owner's passEntryState unchanged into passEntryStateProperty.
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.ParameterHook;

class CBusSecurityApplicationClosure14 extends ParameterHook {
    private CBusSecurityApplication owner;

    CBusSecurityApplicationClosure14(CBusSecurityApplication baseclass) {
        owner = baseclass;
    }

    @Override
    public final void beforeRead() {
        owner.passEntryStateProperty.value = owner.passEntryState;
    }
}
