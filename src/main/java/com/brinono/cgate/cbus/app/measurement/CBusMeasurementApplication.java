/*
 * Manages the measurement devices of one network application in a 256-slot array indexed by device
 * address 0..255, filled on demand as addresses are resolved, responses arrive or data is sent.
 * applyAddress and applyAddressRange resolve the device part of an address, and for ranges hand
 * the channel part to MeasurementDevice.collectChannels. handleResponse splits incoming responses
 * into 14-character hex records and passes each one to the addressed device's applyDataReport,
 * which updates a Channel. sendChannelData range-checks a measurement and sends it as a
 * CBusMeasurementDataCommand. The Devices parameter is refreshed from the array by its read hook.
 */
package com.brinono.cgate.cbus.app.measurement;

import com.brinono.cgate.cbus.app.CBusBaseApplication;
import com.brinono.cgate.cbus.app.TagDBDynamics;
import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.sys.expose.MethodException;

import unnamed.CommandSource;
import unnamed.AddressMatches;
import unnamed.AddressResolver;
import unnamed.CBusCommand;
import unnamed.Network2;
import unnamed.CommandSequence;
import unnamed.StringParameter;
import unnamed.UnitController;

public class CBusMeasurementApplication extends CBusBaseApplication {

  /**
   * Size of the devices array; the address bounds below cover exactly its indexes, so any address
   * in minAddress..maxAddress is a valid slot.
   */
  private static int deviceCount = 256;
  private static int maxAddress = 255;
  private static int minAddress = 0;
  /**
   * One slot per device address, null until createDevice, getDevice or an address lookup with
   * createNew fills it.
   */
  MeasurementDevice[] devices;
  private int counter;
  /**
   * Rises when ensureDevice creates a device and on each isLegacyMode call.
   */
  private int updateCount;
  private static TagDBDynamics tagDb;

  private static void bindDynamics(TagDBDynamics d)
  {
  }

  /**
   * devicesProperty is already set when this body runs, because field initialisers execute right
   * after the super call even though the field is declared at the end of the class.
   */
  public CBusMeasurementApplication(Network2 network, int id, String name, String label)
  {
    super(network, id, name, label);
    devices = new MeasurementDevice[deviceCount];
    properties.add(devicesProperty);
  }

  /**
   * Resolves a device address into output. "*" adds every existing device, creating all 256 first
   * when createNew is set. Otherwise the address is parsed within 0..255 and its device is added,
   * or created and then added when createNew is set; if it is absent and createNew is false,
   * output is left unchanged. A NumberFormatException from parsing becomes an
   * AddressSyntaxException.
   */
  @Override
  public final void applyAddress(String addr, AddressMatches output, boolean createNew, String excl) throws AddressSyntaxException
  {
    MeasurementDevice md;
    if (addr.equals("*")) {
      if (createNew) {
        for (int i = 0; i < deviceCount; i++) {
          // createDevice leaves a filled slot alone, so existing devices are kept and simply added
          // again.
          createDevice(i);
          if (devices[i] != null) {
            output.add(devices[i]);
          }
        }
      } else {
        for (int i = 0; i < deviceCount; i++) {
          if (devices[i] != null) {
            output.add(devices[i]);
          }
        }
      }
    } else {

      int id = -1;
      try {
        id = AddressResolver.parseRange(addr, minAddress, maxAddress);
      } catch (NumberFormatException e) {
        throw new AddressSyntaxException("Invalid temperature group address");
      }

      md = devices[id];
      if (md != null) {
        output.add(md);
      } else if (createNew) {
        if (excl != null) {
          md = new MeasurementDevice(id, this);
          devices[id] = md;
          output.add(md);
        } else {
          md = new MeasurementDevice(id, this);
          devices[id] = md;
          output.add(md);
        }
      }
    }
  }

  /**
   * Resolves a device address plus a channel range. Each matched device adds its own channels
   * through collectChannels, using the same range and createNew flag. With "*", devices can only
   * be listed, not created, so "*" combined with createNew throws.
   */
  @Override
  public final void applyAddressRange(String ads, String range, AddressMatches output, boolean createNew) throws AddressSyntaxException
  {
    MeasurementDevice md;
    if (ads.equals("*")) {
      if (createNew) {
        throw new AddressSyntaxException("wildcard not availble in address");
      }

      for (int i = 0; i < deviceCount; i++) {
        if (devices[i] != null) {
          devices[i].collectChannels(range, output, createNew);
        }
      }
    }
    else
    {
      int id = -1;
      try {
        id = AddressResolver.parseRange(ads, minAddress, maxAddress);
      } catch (NumberFormatException e) {
        throw new AddressSyntaxException("Invalid temperature group address");
      }

      md = devices[id];
      if (md != null) {
        md.collectChannels(range, output, createNew);
      } else if (createNew) {
        // A missing device is created before its channels are collected, so creating a channel
        // also creates its device.
        md = new MeasurementDevice(id, this);
        devices[id] = md;
        md.collectChannels(range, output, createNew);
      }
    }
  }

  /**
   * Reports ready on every call, and sets state 3 each time it is polled.
   */
  @Override
  public final boolean isReady()
  {
    setState(3);
    return true;
  }

  /**
   * Starting sets state 4 and stopping sets state 2.
   */
  @Override
  public final void onStart()
  {
    setState(4);
  }

  @Override
  public final void onStop()
  {
    setState(2);
  }

  /**
   * Returns the device at id, creating it if the slot is empty; when network is verbose it logs
   * that the address was not defined. updateCount rises only when this call made the device. The
   * array is read before any range check, so id must already be within 0..255.
   */
  private UnitController ensureDevice(int id)
  {
    if (devices[id] == null) {
      if (network.verbose) {
        SysEvent.logEvent(3, 830, this.eventSource, new StringBuilder().append("new enable net variable: address=").append(Integer.toString(id)).append(" not defined for this application.").toString());
      }

      createDevice(id);
      if (devices[id] != null) {
        this.updateCount += 1;
      }
    }

    if (devices[id] != null) {
      return devices[id];
    }

    return null;
  }

  /**
   * Looks up a device without creating one; returns null for an id outside 0..deviceCount-1 or an
   * empty slot.
   */
  @Override
  public final UnitController setAddress(int id)
  {
    if ((id < 0) || (id >= deviceCount)) {
      return null;
    }
    return devices[id];
  }

  /**
   * Returns the device at id, creating it when create is true and the slot is empty; an id outside
   * minAddress..maxAddress gives null without touching the array.
   */
  public final MeasurementDevice getDevice(int id, boolean create)
  {
    MeasurementDevice m = null;
    if ((id >= minAddress) && (id <= maxAddress)) {
      m = devices[id];
      if ((create) && (m == null)) {
        m = new MeasurementDevice(id, this);
        devices[id] = m;
      }
    }
    return m;
  }

  @Override
  public final int getStatus()
  {
    return 0;
  }

  /**
   * Fills an empty slot with a new device and returns true; returns false for an out-of-range
   * address or a slot in use, so this method never replaces a device. Being synchronized, two
   * concurrent calls for the same address cannot both create one.
   */
  private synchronized boolean createDevice(int address)
  {
    if ((address < minAddress) || (address > maxAddress)) {
      return false;
    }

    if (devices[address] != null)
    {
      return false;
    }

    devices[address] = new MeasurementDevice(address, this);
    return true;
  }

  @Override
  public final void onUpdate()
  {
    SysEvent.logEvent(3, 701, this.eventSource, new StringBuilder().append("state=").append(getStateName()).toString());
  }

  /**
   * Builds the ascending, comma-separated list of addresses that have a device; for example,
   * devices at 3 and 17 give "3,17", and no devices give an empty string.
   */
  public final String getDefaultCount()
  {
    String list = "";
    for (int i = 0; i < deviceCount; i++) {
      if (devices[i] != null) {
        list = new StringBuilder().append(list).append(Integer.toString(i)).append(",").toString();
      }
    }
    // A non-empty list always ends in a comma and has at least two characters, so this removes
    // exactly that comma.
    if (list.length() > 1) {
      list = list.substring(0, list.length() - 1);
    }
    return list;
  }

  private final void isLegacyMode()
  {
    this.updateCount += 1;
  }

  /**
   * Parses a response as back-to-back 14-character records, each made of a two-hex-digit opcode
   * and a two-hex-digit device address followed by data. Opcode 14 is the only one handled: the
   * device is created if needed and given the record from its start. Any other opcode, or any
   * exception, logs the whole response and returns false; records already applied stay applied.
   */
  @Override
  protected final boolean handleResponse(String res, int source, CommandSource[] packets)
  {
    int i = 0;
    int n = res.length();
    CommandSequence cursor = new CommandSequence(packets);

    // For example, a 28-character response gives records at offsets 0 and 14. A 20-character one
    // gives a single record, and its last 6 characters are ignored.
    while (i <= n - 14) {
      try {
        int op = CBusCommand.parseHexByte(res.substring(i, i + 2));
        // The bounds 0..255 passed here match the array size, so group can index devices directly.
        int group = parseHexInRange(res.substring(i + 2, i + 4), 0, 255);

        if (op == 14) {
          MeasurementDevice md = this.devices[group];
          if (md == null) {
            createDevice(group);
            md = this.devices[group];
          }
          // applyDataReport reads its fields from offset 4, so it gets the record starting at the
          // opcode; cursor.advance() is called once per record.
          md.applyDataReport(res.substring(i), source, cursor.advance());
          i += 14;
        } else {
          SysEvent.logEvent(4, 824, this.eventSource, new StringBuilder().append("unknown SAL command: ").append(res).toString());
          return false;
        }
      } catch (NumberFormatException nfe) {
        SysEvent.logEvent(4, 824, this.eventSource, new StringBuilder().append("bad SAL response: ").append(res).toString());
        return false;
      } catch (Exception e) {
        SysEvent.logEvent(4, 824, this.eventSource, new StringBuilder().append("bad SAL response: ").append(res).toString());
        return false;
      }

    }

    return true;
  }

  @Override
  public final int getChannelCount()
  {
    return deviceCount;
  }

  /**
   * Validates and sends one measurement for an existing channel. m1 is the value (-32768..32767),
   * m2 the multiplier (-128..127) and m3 the units (0..255); a value out of range throws a
   * MethodException that names it. The command is bound to the methods for pkt and the network,
   * then encoded with this application's address, the channel's device and index, m3, m2 and m1. A
   * CBusCommandException is reported and rethrown as a MethodException.
   */
  public final void sendChannelData(Channel channel, int m1, int m2, int m3, CommandSource pkt)
    throws MethodException
  {
    if ((m1 < -32768) | (m1 > 32767)) {
      throw new MethodException(new StringBuilder().append("bad measurement value: ").append(Integer.toString(m1)).toString());
    }
    if ((m2 < -128) | (m2 > 127)) {
      throw new MethodException(new StringBuilder().append("bad multiplier value: ").append(Integer.toString(m2)).toString());
    }
    if ((m3 < 0) | (m3 > 255)) {
      throw new MethodException(new StringBuilder().append("bad units identifer: ").append(Integer.toString(m3)).toString());
    }

    // The values are checked before the channel, so bad values are reported first even when
    // channel is null.
    if (channel == null) {
      throw new MethodException("could not access an object for channel.");
    }

    MeasurementDevice device = channel.device;
    if (device == null) {
      throw new MethodException("could not access an object for device.");
    }

    CBusMeasurementDataCommand c = new CBusMeasurementDataCommand(pkt);
    c.bind(getMethodsFor(pkt), network);
    c.setMeasurement(this.address, device.getIndex(), channel.index, m3, m2, m1);
    try {
      c.send();
    } catch (CBusCommandException e) {
      e.report();
      throw new MethodException(e.getMessage());
    }
  }

  /**
   * Works like sendChannelData, but is addressed by device and channel numbers and creates a
   * missing device and channel. Here m1 is the units, m2 the multiplier and m3 the value, and they
   * reach setMeasurement in that order.
   */
  private void sendDeviceData(int deviceId, int channelId, int m1, int m2, int m3, CommandSource pkt)
    throws MethodException
  {
    if ((deviceId < 0) | (deviceId > 255)) {
      throw new MethodException(new StringBuilder().append("bad device number: ").append(Integer.toString(deviceId)).toString());
    }
    if ((channelId) < 0 | (channelId) > 255) {
      throw new MethodException(new StringBuilder().append("bad channel number: ").append(Integer.toString(channelId)).toString());
    }
    if ((m1 < 0) | (m1 > 255)) {
      throw new MethodException(new StringBuilder().append("bad units identifer: ").append(Integer.toString(m1)).toString());
    }
    if ((m2 < -128) | (m2 > 127)) {
      throw new MethodException(new StringBuilder().append("bad multiplier value: ").append(Integer.toString(m2)).toString());
    }
    if ((m3 < -32768) | (m3 > 32767)) {
      throw new MethodException(new StringBuilder().append("bad measurement value: ").append(Integer.toString(m3)).toString());
    }

    // The checks above keep deviceId within getDevice's bounds, so the device is created if it is
    // missing.
    MeasurementDevice device = getDevice(deviceId, true);
    if (device != null){
      // obtainChannel fills an empty slot itself, so the channel exists before the command is
      // sent.
      Channel channel = device.obtainChannel(channelId, true);
      if (channel == null) {
        throw new MethodException(new StringBuilder().append("could not access an object for channel:").append(Integer.toString(channelId)).toString());
      }

      CBusMeasurementDataCommand c = new CBusMeasurementDataCommand(pkt);
      c.bind(getMethodsFor(pkt), network);
      c.setMeasurement(this.address, deviceId, channelId, m1, m2, m3);
      try {
        c.send();
      } catch (CBusCommandException e) {
        e.report();
        throw new MethodException(e.getMessage());
      }
    } else {
      throw new MethodException(new StringBuilder().append("could not access an object for device:").append(Integer.toString(deviceId)).toString());
    }
  }

  /**
   * The read hook sets value from getDefaultCount in beforeRead, so the empty initial value is
   * replaced with the current device list.
   */
  StringParameter devicesProperty = new StringParameter("Devices", "List of measurement devices in this application", 2, 8, new CBusMeasurementApplication$1(this), "");
}
