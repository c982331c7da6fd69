/*
 * Backs the EnableSet method: it reads a value token, either a number or a project tag, through
 * parseValue, then an optional force flag, and returns whether sendEnableSet sent the command. A
 * missing or bad value raises MethodParameterException before anything is sent.
 */
package com.brinono.cgate.cbus.app.enablecontrol;

import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.StringTokenizer;

import unnamed.AddressResolver;
import unnamed.MethodResult;
import unnamed.ParameterHook;
import unnamed.ResponseWriter;

class CBusEnableNetworkVariable$EnableSetMethodExposer extends ParameterHook {

    private CBusEnableNetworkVariable parent;

    CBusEnableNetworkVariable$EnableSetMethodExposer(CBusEnableNetworkVariable parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final MethodResult parseCommand(StringTokenizer argBuf, ResponseWriter writer) throws MethodParameterException {
        int value = this.parent.parseValue(argBuf);
        boolean force = AddressResolver.parseForce(argBuf);
        return new MethodResult(this.parent.sendEnableSet(value, force, writer.getOwner()));
    }
}
