package com.brinono.cgate.cbus.app.clock;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusClockTimeCommand extends QueuedCommand
{

  public CBusClockTimeCommand(CommandSource packet)
  {
    super(packet);
  }


  /** Creates a command instance as a string */
  public final void setTime(int addr, int hour, int minute, int second, int daylight_flag)
  {
    // Fill in the address field
    address = toHex(addr);

    // and the data field
    data = "0D01" + toHex(hour) + toHex(minute) + toHex(second) + toHex(daylight_flag);

    // Data holds the command header followed by hour, minute, second and daylight flag, one hex
    // byte each.
    packet = "\\05" + address + "00" + data;

    // Fill in other fields
    responseLines = 0;
    length = 6;
  }
  
}
