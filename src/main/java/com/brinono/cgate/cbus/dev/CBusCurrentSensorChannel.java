/*
 * Holds the latest readings and flags of one channel of a four-channel current sensor and exposes
 * them as readable parameters. After each device read, the owning unit writes current, voltage,
 * power factor and four flags straight into the protected fields. Each parameter's beforeRead hook
 * copies its field into the parameter value at read time, so a reader sees the last value the unit
 * stored. Current and power factor are shown as text through describeMethods and getProperties.
 */
package com.brinono.cgate.cbus.dev;

import unnamed.BooleanParameter;
import unnamed.IntParameter;
import unnamed.ManagedObject;
import unnamed.ParameterHook;
import unnamed.StringParameter;

public class CBusCurrentSensorChannel extends ManagedObject
{
  /**
   * Owning unit, assigned at the end of the constructor; getState defers to it.
   */
  private CBusCurrentSensorUnit unit;
  private float spareFloat;
  private int spareIntA;
  private int spareIntB;

  /**
   * Amperes as last decoded by the unit; stays 0 until the first successful read.
   */
  protected float current = 0;

  /**
   * Built as a field initializer, so it already exists when the constructor adds it to properties;
   * its hook rebuilds the text from current on every read.
   */
  StringParameter currentPoint = new StringParameter("Current", "The measured current on the channel in amperes",
      2, 8, new ParameterHook()
  {
    @Override
    public final void beforeRead()
    {
      currentPoint.value = describeMethods();
    }
  }, "");
  IntParameter voltagePoint;

  protected int voltage = 0;

  StringParameter powerFactorPoint;

  protected float powerFactor = 0;

  BooleanParameter extendedRangePoint;

  protected boolean extendedRange = false;

  BooleanParameter channelEnabledPoint;

  protected boolean channelEnabled = false;

  BooleanParameter eventsEnabledPoint;

  protected boolean eventsEnabled = false;

  BooleanParameter broadcastEnabledPoint;

  protected boolean broadcastEnabled = false;

  public CBusCurrentSensorChannel(CBusCurrentSensorUnit unit, int index)
  {
    super();
    this.properties.add(currentPoint);
    voltagePoint = new IntParameter("Voltage", "The measured voltage on the channel in Volts",
        2, 8, new ParameterHook()
    {
      @Override
      public final void beforeRead()
      {
        voltagePoint.value = voltage;
      }
    }, 0, 0, 65535);
    this.properties.add(voltagePoint);
    powerFactorPoint = new StringParameter("PowerFactor", "The measured power factor on the channel",
        2, 8, new ParameterHook()
    {
      @Override
      public final void beforeRead()
      {
        powerFactorPoint.value = getProperties();
      }
    }, "");
    this.properties.add(powerFactorPoint);
    extendedRangePoint = new BooleanParameter("ExtendedRange",
        "Flag indicating that the channel current range is 80A instead of 40A.", 2,
        8, new ParameterHook()
        {
          @Override
          public final void beforeRead()
          {
            extendedRangePoint.value = extendedRange;
          }
        }, false);
    this.properties.add(extendedRangePoint);
    channelEnabledPoint = new BooleanParameter("ChannelEnabled", "Flag indicating that the channel is enabled.",
        2, 8, new ParameterHook()
        {
          @Override
          public final void beforeRead()
          {
            channelEnabledPoint.value = channelEnabled;
          }
        }, false);
    this.properties.add(channelEnabledPoint);
    eventsEnabledPoint = new BooleanParameter("EventsEnabled", "Flag indicating that the channel events are "
        + "enabled.", 2, 8, new ParameterHook()
    {
      @Override
      public final void beforeRead()
      {
        eventsEnabledPoint.value = eventsEnabled;
      }
    }, false);
    this.properties.add(eventsEnabledPoint);
    broadcastEnabledPoint = new BooleanParameter("BroadcastEnabled", "Flag indicating that the periodic "
        + "broadcast is enabled.", 2, 8, new ParameterHook()
    {
      @Override
      public final void beforeRead()
      {
        broadcastEnabledPoint.value = broadcastEnabled;
      }
    }, false);
    this.properties.add(broadcastEnabledPoint);
    this.unit = unit;
    // Channel names are one-based, so index 0 is named 1, which matches the 1..channelCount range
    // the unit's addTerminal accepts.
    eventSource.setNameFromId(index + 1, unit, true);
  }

  @Override
  public final int getState()
  {
    // With no owning unit the channel reports 4 instead of failing on a null reference.
    return (this.unit != null) ? this.unit.getState() : 4;
  }

  /**
   * Current as decimal text, so a stored 500 reads as 500.0; this feeds the Current parameter.
   */
  public final String describeMethods()
  {
    return String.valueOf(current);
  }

  public final String getProperties()
  {
    // Power factor as decimal text for the PowerFactor parameter, so a stored 0.5 reads as 0.5.
    return String.valueOf(powerFactor);
  }
}
