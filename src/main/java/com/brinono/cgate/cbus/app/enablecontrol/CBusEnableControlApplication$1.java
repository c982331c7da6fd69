/*
 * Refreshes the owner's Groups parameter just before it is read, so it shows the current
 * comma-separated list of created group indexes.
 */
package com.brinono.cgate.cbus.app.enablecontrol;

import unnamed.ParameterHook;

class CBusEnableControlApplication$1 extends ParameterHook {

    private CBusEnableControlApplication owner;

    CBusEnableControlApplication$1(CBusEnableControlApplication owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        this.owner.groupList.value = this.owner.getDefaultCount();
    }
}
