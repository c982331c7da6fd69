/*
 * Before the FreeGroup parameter is read, sets it to the lowest group index with no variable; if
 * every slot is filled, the previous value is left unchanged.
 */
package com.brinono.cgate.cbus.app.enablecontrol;

import unnamed.ParameterHook;

class CBusEnableControlApplication$2 extends ParameterHook {

    private CBusEnableControlApplication owner;

    CBusEnableControlApplication$2(CBusEnableControlApplication owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        for (int i = 0; i < this.owner.maxVariables; i++) {
            if (this.owner.variables[i] == null) {
                this.owner.freeGroup.value = i;
                return;
            }
        }
    }
}
