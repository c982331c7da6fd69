/*
 * Builds the three-byte data packet that asks the unit at a given address to recall its last
 * number, with mode 1 or 2 as the last byte.
 */
package com.brinono.cgate.cbus.app.telephony;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusTelephonyRecallLastRequestCommand extends QueuedCommand
{

  public CBusTelephonyRecallLastRequestCommand(CommandSource sender) {
    super(sender);
  }

  public final void buildRecallLast(int unit, int mode) {
    address = toHexByte(unit);
    data = "0A81" + toHexByte(mode);
    packet = "\\05" + address + "00" + data;
    retryOverride = 0;
    length = 3;
  }
}
