package com.brinono.cgate.cbus.app.measurement;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

/**
 * Queued C-Bus command carrying one measurement record with command code 14.
 */
public class CBusMeasurementDataCommand extends QueuedCommand {
  public CBusMeasurementDataCommand(CommandSource pkt)
  {
    super(pkt);
  }

  public final void setMeasurement(int application, int device, int channel, int sensor, int resolution, int value)
  {
    // Encodes device, channel and sensor as one byte each, resolution as one field unit and value
    // as two, in that order. Resolution and value are signed: a negative one goes as the two's
    // complement of its field width (toHexPadded gave eight digits for it).
    init(application, 14, new StringBuilder().append(toHex(device)).append(toHex(channel)).append(toHex(sensor)).append(toUnsignedHex(resolution, 1)).append(toUnsignedHex(value, 2)).toString());
  }
}
