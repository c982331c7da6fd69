/*
 * Read hook that, in beforeRead, sets the application's Devices parameter to the comma-separated
 * list of device addresses that currently have a device.
 */
package com.brinono.cgate.cbus.app.measurement;

import unnamed.ParameterHook;

class CBusMeasurementApplication$1 extends ParameterHook {

  private CBusMeasurementApplication application;

  CBusMeasurementApplication$1(CBusMeasurementApplication c)
  {
    application = c;
  }

  @Override
  public final void beforeRead()
  {
    this.application.devicesProperty.value = this.application.getDefaultCount();
  }
}
