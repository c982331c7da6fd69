package com.brinono.cgate.cbus.app.clock;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusClockRequestRefreshCommand extends QueuedCommand
{
 public CBusClockRequestRefreshCommand (CommandSource packet)
 {
   super(packet);
 }


 /** Creates a command instance as a string */
 public final void prepareRefresh(int addr)
 {
   // Fill in the address field
   address = toHex(addr);

   // and the data field
   data = "1103";

   // Same framing as the date and time commands, with a fixed data field.
   packet = "\\05" + address + "00" + data;

   // Fill in other fields
   responseLines = 0;
   length = 2;
 }
 
}
