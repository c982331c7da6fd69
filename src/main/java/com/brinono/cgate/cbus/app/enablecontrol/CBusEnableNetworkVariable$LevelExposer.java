/*
 * Ties the Level parameter to the variable: reading refreshes it from getPriority, and writing
 * sends an unforced ENABLE SET with the new value, which is refused unless the variable is in
 * state 3.
 */
package com.brinono.cgate.cbus.app.enablecontrol;

import unnamed.ParameterHook;

class CBusEnableNetworkVariable$LevelExposer extends ParameterHook {

    private CBusEnableNetworkVariable parent;

    CBusEnableNetworkVariable$LevelExposer(CBusEnableNetworkVariable parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final void beforeRead() {
        this.parent.level.value = this.parent.getPriority();
    }

    @Override
    public final void afterWrite() {
        this.parent.sendEnableSet(this.parent.level.value, false, null);
    }

}
