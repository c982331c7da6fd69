/*
 * Models a current sensor unit with four channels and fills those channels from three device
 * reads. The constructors create the channel objects first. isValid then reads a 12-value current
 * block, a 12-value voltage and power-factor block and a 4-value flag block through readFirmware.
 * Each block is decoded into the matching channels by position, and isValid is true only when all
 * three reads succeed. addTerminal resolves "*" or a one-based channel address for callers that
 * look channels up, and bad replies are logged through SysEvent instead of thrown.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.DoesNotExistException;
import com.brinono.cgate.sys.SysEvent;

import unnamed.Address;
import unnamed.AddressMatches;
import unnamed.AddressResolver;
import unnamed.CBusCommand;

public class CBusCurrentSensorUnit extends CBus2InputSensorUnit
{
  /**
   * Holds four entries once construction finishes, and position k holds the channel named k+1.
   */
  private CBusCurrentSensorChannel[] channels;
  private int channelCount = 0;
  private int spareA;
  private int spareB;
  private int spareC;
  private int spareD;
  private int spareE;
  private int spareF;
  private int spareG;
  private int spareH;

  public CBusCurrentSensorUnit(CBusNetwork cbusnetwork, int unitAddress, String connectionStatusPath, String unitDescription, int matchApplication, int binarySearchTrees, int softwareVersion)
  {
    super(cbusnetwork, unitAddress, connectionStatusPath, unitDescription, matchApplication, binarySearchTrees, softwareVersion);

    // Channels must exist before any read tries to decode values into them.
    isReady();
  }

  private CBusCurrentSensorUnit(int unitAddress, CBusNetwork CBusNetwork)
  {
    super(unitAddress, CBusNetwork);
  
    isReady();
  }

  /**
   * Creates four channels when the array is missing or the count is not four; otherwise it leaves
   * the existing channels in place, so repeated calls change nothing.
   */
  private void isReady()
  {
    CBusCurrentSensorUnit thisCurrentSensor = this;
    if (thisCurrentSensor.channels == null || 4 != thisCurrentSensor.channelCount)
    {
      thisCurrentSensor.channelCount = 4;
      thisCurrentSensor.channels = new CBusCurrentSensorChannel[4];
      for (int k = 0; k < thisCurrentSensor.channelCount; k++)
      {
        if (thisCurrentSensor.channels[k] == null)
          thisCurrentSensor.channels[k] = new CBusCurrentSensorChannel(thisCurrentSensor, k);
      }

    }
  }

  /**
   * Performs the same channel setup as isReady.
   */
  private void setParameterAddress(int unitAddress)
  {
    if (channels == null || 4 != channelCount)
    {
      channelCount = 4;
      channels = new CBusCurrentSensorChannel[4];
      for (int k = 0; k < channelCount; k++)
      {
        if (channels[k] == null)
          channels[k] = new CBusCurrentSensorChannel(this, k);
      }

    }
  }

  /**
   * Returns the channel at a zero-based position, or null when the position is negative or above
   * channelCount; the decoders pass only positions 0 to 3.
   */
  private CBusCurrentSensorChannel channelAt(int channelAddress)
  {
    if ((channelAddress >= 0) && (channelAddress <= channelCount))
      return channels[(channelAddress - 0)];
    return null;
  }

  @Override
  public final boolean checkAll(Address address, int level)
  {
    boolean flag1 = true;
    // A single & does not short-circuit, so every check runs even after an earlier one has failed.
    flag1 &= checkApplications(address) & checkNetworkAddress(address);
    return (((flag1 &= checkAddressRange(address, level)) & readGroupAddresses(address)) & this.checkExtended(address, level));
  }

  @Override
  protected final boolean isValid(Address address)
  {
    CBusCurrentSensorUnit thisCurrentSensor = this;
    Address target = address;
    boolean flag1;
    int channelAddress = 0;
    // The current block must hold 12 values, three for each of the four channels.
    int[] buffer = thisCurrentSensor.readFirmware(target, 35);
    if (buffer == null)
    {
      flag1 = false;
      SysEvent.logEvent(8, 785, thisCurrentSensor.eventSource, new StringBuilder().append("Bad channel currents (null) for unit: ").append(Integer.toString(thisCurrentSensor.address)).toString());
    }
    else if (buffer.length != 12)
    {
      flag1 = false;
      SysEvent.logEvent(8, 785, thisCurrentSensor.eventSource, new StringBuilder().append("Bad channel currents (").append(buffer.toString()).append(") for unit: ").append(Integer.toString(thisCurrentSensor.address)).toString());
    }
    else
    {
      int offset = 0;
      // The test offset+2 < length keeps all three reads in bounds; with 12 values the loop runs
      // at offsets 0, 3, 6 and 9, one pass per channel.
      while (offset + 2 < buffer.length)
      {
        // Three values per channel: a power-of-ten exponent and a two-part mantissa
        String exponentHex = CBusCommand.toHex(buffer[offset]);
        String mantissaHex = CBusCommand.toHex(buffer[offset + 1]) + CBusCommand.toHex(buffer[offset + 2]);
        int exponent = CBusCommand.parseHex(exponentHex);
        int mantissa = CBusCommand.parseHex(mantissaHex);
        // Current is 10 raised to the exponent, times the mantissa, so exponent 2 with mantissa 5
        // gives 500.
        float channelCurrent = (float) Math.pow(10D, exponent) * (float) mantissa;
        CBusCurrentSensorChannel channel;
        if ((channel = thisCurrentSensor.channelAt((int) (channelAddress - 0))) != null)
          channel.current = channelCurrent;
        offset += 3;
        channelAddress++;
      }
      flag1 = true;
    }
    // Because &= always evaluates its right side, voltages are still read after a failed current
    // read, while the result stays false.
    flag1 &= thisCurrentSensor.sendCommand(target);
    // readExtended likewise always runs, so the result is true only when the current, voltage and
    // flag reads all passed.
    return (flag1 & thisCurrentSensor.readExtended(target));
  }

  /**
   * Decodes the current block the same way isValid does, on its own. It returns false at once on a
   * null read, and it returns false after logging on a wrong length.
   */
  private boolean readChannelCurrents(Address address)
  {
    boolean flag1 = true;
    int[] buffer;
    
    if ((buffer = readFirmware(address, 35)) == null)
    {
      SysEvent.logEvent(8, 785, eventSource, new StringBuilder().append("Bad channel currents (null) for unit: ").append(Integer.toString(this.address)).toString());
      return false;
    }
    else if (buffer.length != 12)
    {
      flag1 = false;
      SysEvent.logEvent(8, 785, eventSource, new StringBuilder().append("Bad channel currents (").append(buffer.toString()).append(") for unit: ").append(Integer.toString(this.address)).toString());
    }
    else
    {
      int channelAddress = 0;
      int offset = 0;
      while (offset + 2 < buffer.length)
      {
        // Three values per channel: a power-of-ten exponent and a two-part mantissa
        String exponentHex = CBusCommand.toHex(buffer[offset]);
        String mantissaHex = CBusCommand.toHex(buffer[offset + 1])
            + CBusCommand.toHex(buffer[offset + 2]);
        int exponent = CBusCommand.parseHex(exponentHex);
        int mantissa = CBusCommand.parseHex(mantissaHex);
        float channelCurrent = (float) Math.pow(10D, exponent) * (float) mantissa;
        CBusCurrentSensorChannel channel;
        if ((channel = channelAt((int) (channelAddress - 0))) != null)
          channel.current = channelCurrent;
        offset += 3;
        channelAddress++;
      }
      flag1 = true;
    }
    return flag1;
  }

  /**
   * Reads the voltage and power-factor block, which has 12 values with three per channel, and
   * stores the results into the channels by position.
   */
  private boolean sendCommand(Address address)
  {
    boolean flag1 = true;

    int[] buffer;
    if ((buffer = readFirmware(address, 36)) == null)
    {
      SysEvent.logEvent(8, 785, eventSource, new StringBuilder().append("Bad channel voltages (null) for unit: ").append(Integer.toString(this.address)).toString());
      return false;
    }
    else if (buffer.length != 12)
    {
      flag1 = false;
      SysEvent.logEvent(8, 785, eventSource, new StringBuilder().append("Bad channel voltages (").append(buffer.toString()).append(") for unit: ").append(Integer.toString(this.address)).toString());
    }
    else
    {
      int channelAddress = 0;
      int offset = 0;
      while (offset + 2 < buffer.length)
      {
        // Two voltage bytes followed by one power factor byte per channel
        int channelVoltage = (buffer[offset] * 255) + buffer[offset + 1];
        // Power factor is (value+1)/256, so 255 gives 1.0 and 127 gives 0.5.
        float channelPowerFactor = (buffer[offset + 2] + 1) / 256F;
        CBusCurrentSensorChannel channel;
        if ((channel = channelAt(channelAddress)) != null)
        {
          channel.voltage = channelVoltage;
          channel.powerFactor = channelPowerFactor;
        }
        offset += 3;
        channelAddress++;
      }
      flag1 = true;
    }
    return flag1;
  }

  /**
   * Reads the flag block, which holds one value per channel and so must have exactly 4 entries.
   */
  private boolean readExtended(Address address)
  {
    boolean flag1 = true;

    int[] buffer;
    if ((buffer = readFirmware(address, 37)) == null)
    {
      SysEvent.logEvent(8, 785, eventSource, new StringBuilder().append("Bad channel flags (null) for unit: ").append(Integer.toString(this.address)).toString());
      return false;
    }
    else if (buffer.length != 4)
    {
      flag1 = false;
      SysEvent.logEvent(8, 785, eventSource, new StringBuilder().append("Bad channel flags (").append(buffer.toString()).append(") for unit: ").append(Integer.toString(this.address)).toString());
    }
    else
    {
      boolean extendedRange = false;
      boolean channelEnabled = false;
      boolean eventsEnabled = false;
      boolean broadcastEnabled = false;
      int channelAddress = 0;
      int offset = 0;
      while (offset < buffer.length)
      {
        // One flag byte per channel: bit 7 range, bit 6 enabled, bit 1 events, bit 0 broadcast
        extendedRange = (buffer[offset] & 128) == 128;
        channelEnabled = (buffer[offset] & 64) == 64;
        eventsEnabled = (buffer[offset] & 2) == 2;
        broadcastEnabled = (buffer[offset] & 1) == 1;
        CBusCurrentSensorChannel channel;
        if ((channel = channelAt(channelAddress - 0)) != null)
        {
          channel.extendedRange = extendedRange;
          channel.channelEnabled = channelEnabled;
          channel.eventsEnabled = eventsEnabled;
          channel.broadcastEnabled = broadcastEnabled;
        }
        offset++;
        channelAddress++;
      }
      flag1 = true;
    }
    return flag1;
  }

  @Override
  public final void addTerminal(String channelSpec, AddressMatches addressmatches)
      throws AddressSyntaxException, DoesNotExistException
  {
    // "*" adds every channel that exists, in order, and returns without parsing.
    if (channelSpec.equals("*"))
    {
      int i;
      for (i = 0; i < channelCount; i++)
        if (channels[i] != null)
          addressmatches.add(channels[i]);

      return;
    }

    int i;
    try
    {
      // Channel addresses are one-based, from 1 to channelCount; a NumberFormatException from
      // parsing is turned into an AddressSyntaxException.
      i = AddressResolver.parseRange(channelSpec, 1, channelCount);
    }
    catch (NumberFormatException numberformatexception)
    {
      throw new AddressSyntaxException("Invalid channel address");
    }
    // Converts back to the zero-based slot; an empty slot raises DoesNotExistException.
    if (channels[i - 1] != null)
    {
      addressmatches.add(channels[i - 1]);
      return;
    }
    throw new DoesNotExistException("No such channel");
  }
}
