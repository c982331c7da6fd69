/*
 * Represents one measurement device as a 256-slot array of Channels indexed 0..255, created on
 * demand by lookups, incoming data reports or sends. applyDataReport decodes one response record
 * into channel, units, multiplier and value, and records these on the channel. collectChannels
 * resolves a channel address for the application's address lookups. The Channels parameter lists
 * the filled slots.
 */
package com.brinono.cgate.cbus.app.measurement;

import com.brinono.cgate.sys.AddressSyntaxException;

import unnamed.AddressMatches;
import unnamed.AddressResolver;
import unnamed.CBusCommand;
import unnamed.CommandSource;
import unnamed.NetworkApplication;
import unnamed.StringParameter;
import unnamed.UnitController;

public class MeasurementDevice extends UnitController {

  private static int minAddress = 0;
  private static int maxAddress = 255;
  private static int channelCount = 256;
  Channel[] channels = new Channel[channelCount];

  public MeasurementDevice(int address, NetworkApplication app)
  {
    super(address, app);
    this.properties.add(this.channelsProperty);
    this.eventSource.setNameFromId(address, app, false);
  }

  public static int maxChannels()
  {
    return channelCount;
  }

  /**
   * Returns the existing channel or null; an id outside 0..255 gives null instead of an index
   * error.
   */
  public final Channel getChannel(int id)
  {
    if ((id >= minAddress) && (id <= maxAddress)) {
      return this.channels[id];
    }
    return null;
  }

  /**
   * Returns the channel at id, making it if the slot is empty; an id outside 0..255 gives null.
   */
  public final Channel obtainChannel(int id, boolean create)
  {
    Channel ch = null;
    if ((id >= minAddress) && (id <= maxAddress)) {
      ch = this.channels[id];
      if (ch == null) {
        ch = new Channel(this, id);
        this.channels[id] = ch;
      }
    }
    return ch;
  }

  /**
   * Parses s as hexadecimal within min..max; for example, "FF" gives 255. Null or empty input,
   * non-hex text and out-of-range values throw a NumberFormatException, which handleResponse logs
   * as a bad response.
   */
  private static int parseHexByte(String s, int min, int max)
  {
    if ((s != null) && (s.length() > 0)) {
      int n = Integer.parseInt(s, 16);
      if ((n < min) || (n > max)) {
        throw new NumberFormatException("value out of range");
      }
      return n;
    }
    throw new NumberFormatException("no num");
  }

  /**
   * res starts at the record's opcode, so the fields start at offset 4: channel at 4-5, units at
   * 6-7, signed multiplier at 8-9, then the value. For example, "0E0502010000D7" gives channel 2,
   * units 1, multiplier 0 and value 215. recordData then gets units, multiplier and value in that
   * order.
   */
  public final void applyDataReport(String res, int source, CommandSource pkt)
  {
    int i = 4;
    int channel = parseHexByte(res.substring(i, i + 2), 0, 255);

    int units = parseHexByte(res.substring(i + 2, i + 4), 0, 255);

    int multiplier = CBusCommand.parseSignedHex(res.substring(i + 4, i + 4 + 2));

    // the value is the record's last two bytes
    int value = CBusCommand.parseSignedHex(res.substring(i + 4 + 2, i + 4 + 6));

    // The channel index passed a 0..255 check, so it is a valid slot; a report for an unknown
    // channel creates it.
    Channel c = this.channels[channel];
    if (c == null) {
      c = new Channel(this, channel);
      this.channels[channel] = c;
    }

    c.recordData(this.application, units, multiplier, value, source, pkt);
  }

  /**
   * Uses the same format as the application's device list: ascending indexes joined by commas, or
   * empty when no channel exists.
   */
  public final String listChannels()
  {
    String list = "";
    for (int i = 0; i < channelCount; i++) {
      if (this.channels[i] != null) {
        list = new StringBuilder().append(list).append(Integer.toString(i)).append(",").toString();
      }
    }
    if (list.length() > 1) {
      list = list.substring(0, list.length() - 1);
    }
    return list;
  }

  /**
   * Adds the channels matching range to output. "*" adds every existing channel and rejects
   * createNew. A single parsed index adds its channel, created first when createNew is set. A
   * NumberFormatException from parsing becomes an AddressSyntaxException.
   */
  public final void collectChannels(String range, AddressMatches output, boolean createNew)
    throws AddressSyntaxException
  {
    if (range.equals("*")) {
      if (createNew) {
        throw new AddressSyntaxException("Can not create wildcard channels");
      }
      for (int i = 0; i < channelCount; i++) {
        if (this.channels[i] != null) {
          output.add(this.channels[i]);
        }
      }
    } else {
      int id = -1;
      try {
        id = AddressResolver.parseRange(range, minAddress, maxAddress);
      } catch (NumberFormatException e) {
        throw new AddressSyntaxException("channel value out of range");
      }

      Channel ch = getChannel(id);
      if ((ch == null) && (createNew)) {
        ch = new Channel(this, id);
        this.channels[id] = ch;
      }
      output.add(ch);
    }
  }

  /**
   * The read hook sets value from listChannels in beforeRead.
   */
  StringParameter channelsProperty = new StringParameter("Channels", "List of channels on this measurement device", 2, 8, new MeasurementDevice$1(this), "");
}
