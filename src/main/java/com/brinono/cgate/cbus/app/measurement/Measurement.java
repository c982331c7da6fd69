/*
 * Snapshot of one reading and the time it was created. toString renders
 * "units,multiplier,value,age", with age in milliseconds since creation; for example,
 * "1,0,215,500" half a second after it was made.
 */
package com.brinono.cgate.cbus.app.measurement;

class Measurement {

  private long timestamp = 0L;
  private int value;
  private int multiplier = 0;
  private int units = 0;
  private int sourceUnit;

  public Measurement(int value, int multiplier, int sourceUnit, int sourceAddress) {
    timestamp = System.currentTimeMillis();
    this.value = value;
    this.multiplier = multiplier;
    this.units = sourceUnit;
  }

  @Override
  public String toString()
  {
    long timedelta = 0L;
    long now = System.currentTimeMillis();
    timedelta = now - timestamp;

    return new StringBuilder().append(Integer.toString(units)).append(",").append(Integer.toString(multiplier)).append(",").append(Integer.toString(value)).append(",").append(Long.toString(timedelta)).toString();
  }
}
