/*
 * Command group MEASUREMENT at access level 3, whose only subcommand, data, sends channel
 * measurement data.
 */
package com.brinono.cgate.cbus.app.measurement;

import unnamed.AccessLevel;
import unnamed.CommandGroup;

public class MeasurementCommand extends CommandGroup {

  public MeasurementCommand()
  {
    accessController = new AccessLevel(3);
    name = "MEASUREMENT";
    addCommand("data", new MeasurementDataCommand());
  }
}
