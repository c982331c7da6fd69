/*
 * Builds the fixed two-byte data packet that asks the telephony unit at a given address to clear
 * its diversion; length counts those two bytes.
 */
package com.brinono.cgate.cbus.app.telephony;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusTelephonyClearDiversionCommand extends QueuedCommand
{

  public CBusTelephonyClearDiversionCommand(CommandSource sender) {
    super(sender);
  }

  public final void buildClearDiversion(int unit) {
    address = toHexByte(unit);
    data = "0984";
    packet = "\\05" + address + "00" + data;
    retryOverride = 0;
    length = 2;
  }
}
