package com.brinono.cgate.cbus.app.lighting;

import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.StringTokenizer;

import unnamed.MethodResult;
import unnamed.ParameterHook;
import unnamed.ResponseWriter;

/**
 * Parameter hook that forwards a whole command line to the lighting application.
 */
class CBusLightingApplication$AllRampMethodExposer extends ParameterHook {

  private CBusLightingApplication application;

  CBusLightingApplication$AllRampMethodExposer(CBusLightingApplication c)
  {
    application = c;
  }

  @Override
  public final MethodResult parseCommand(StringTokenizer cmd, ResponseWriter out) throws MethodParameterException
  {
    this.application.invokeMethodWithArgs(cmd, out);
    // Always reports success once the call returns; failures surface only as a thrown
    // MethodParameterException.
    return new MethodResult(true);
  }
}
