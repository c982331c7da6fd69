/*
 * Read hook that sets a device's Channels parameter to the comma-separated list of its channel
 * indexes.
 */
package com.brinono.cgate.cbus.app.measurement;

import unnamed.ParameterHook;

class MeasurementDevice$1 extends ParameterHook {

  private MeasurementDevice device;

  MeasurementDevice$1(MeasurementDevice d)
  {
    device = d;
  }

  @Override
  public final void beforeRead()
  {
    this.device.channelsProperty.value = this.device.listChannels();
  }
}
