/*
 * Builds the three-byte data packet that sets isolation mode 0 or 1 on the telephony unit at a
 * given address; length matches those bytes.
 */
package com.brinono.cgate.cbus.app.telephony;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusTelephonyIsolateCommand extends QueuedCommand
{

  public CBusTelephonyIsolateCommand(CommandSource sender) {
    super(sender);
  }

  public final void buildIsolate(int unit, int mode) {
    address = toHexByte(unit);
    data = "0A80" + toHexByte(mode);
    packet = "\\05" + address + "00" + data;
    retryOverride = 0;
    length = 3;
  }
}
