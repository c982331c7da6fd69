/*
 * Holds one channel of a measurement device: its index, its owning device and the latest
 * Measurement, which the Data parameter shows through its read hook. recordData replaces the
 * measurement and logs it to both the SAL log and the event log. The channel's state follows its
 * device.
 */
package com.brinono.cgate.cbus.app.measurement;

import com.brinono.cgate.sys.SysEvent;

import unnamed.CommandSource;
import unnamed.ManagedObject;
import unnamed.NetworkApplication;
import unnamed.SalLog;
import unnamed.StringParameter;

public class Channel extends ManagedObject {

  MeasurementDevice device = null;
  int index = -1;
  Measurement measurement = null;

  StringParameter dataProperty = new StringParameter("Data", "Most recent measurement data for this channel", 2, 8, new Channel$1(this), "");

  public Channel(MeasurementDevice device, int index)
  {
    this.properties.add(this.dataProperty);
    this.index = index;
    this.device = device;
    this.eventSource.setNameFromId(index, device, false);
  }

  /**
   * Stores a new Measurement, then logs it twice. The SAL log gets "value resolution units". The
   * event log gets, for example, "[app] data 215 0 1 sourceUnit=12", followed by pkt's description
   * when pkt is non-null.
   */
  final void recordData(NetworkApplication app, int units, int resolution, int value, int source, CommandSource pkt)
  {
    String p = new StringBuilder().append("data").toString();
    Measurement m = new Measurement(value, resolution, units, source);
    String data = new StringBuilder().append(Integer.toString(value)).append(" ").append(Integer.toString(resolution)).append(" ").append(Integer.toString(units)).toString();
    this.measurement = m;
    SalLog.log(true, app.getName2(), p, this.eventSource, data, source, pkt);
    p = new StringBuilder().append(p).append(" ").append(data).append(" sourceUnit=").append(Integer.toString(source)).toString();
    if (pkt != null) {
      p = new StringBuilder().append(p).append(pkt.describe()).toString();
    }
    SysEvent.logEvent(8, 702, this.eventSource, new StringBuilder().append("[").append(app.getName2()).append("] ").append(p).toString());
  }

  public final MeasurementDevice describeMethods()
  {
    return this.device;
  }

  public final int getProperties()
  {
    return this.index;
  }

  /**
   * Returns the device's state, or 4 when the channel has no device.
   */
  @Override
  public final int getState()
  {
    if (this.device != null) {
      return this.device.getState();
    }
    return 4;
  }
}
