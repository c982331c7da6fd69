/*
 * Read hook that sets a channel's Data parameter to the latest measurement's text, or to
 * "0,0,0,-1" when none has been recorded.
 */
package com.brinono.cgate.cbus.app.measurement;

import unnamed.ParameterHook;

class Channel$1 extends ParameterHook {

  private Channel channel;

  Channel$1(Channel c)
  {
    channel = c;
  }

  @Override
  public final void beforeRead()
  {
    Measurement m = channel.measurement;
    if (m != null) {
      channel.dataProperty.value = m.toString();
    } else {
      channel.dataProperty.value = "0,0,0,-1";
    }
  }
}
