package com.brinono.cgate.cbus.app.clock;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusClockDateCommand extends QueuedCommand
{
  CBusClockDateCommand(CommandSource packet)
  {
    super(packet);
  }


  /**
   * Creates a command instance as a string
   */
  public final void setDate(int addr, int year, int month, int day, int day_of_week)
  {
    // Fill in the address field
    address = toHex(addr);

    // and the data field
    data = "0E02" + toHexPadded(year, 2) + toHex(month) + toHex(day) + toHex(day_of_week);

    // The frame is the \05 prefix, the hex unit address, "00", then the data.
    packet = "\\05" + address + "00" + data;

    // Fill in other fields
    responseLines = 0;
    // The payload length in bytes: the year takes 2 and the other fields take 1 each.
    length = 7;
  }


}
