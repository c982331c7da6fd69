/*
 * Builds the fixed two-byte data packet that asks the telephony unit at a given address to reject
 * an incoming call.
 */
package com.brinono.cgate.cbus.app.telephony;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusTelephonyRejectIncomingCallCommand extends QueuedCommand
{

  public CBusTelephonyRejectIncomingCallCommand(CommandSource sender) {
    super(sender);
  }

  public final void buildRejectIncoming(int unit) {
    address = toHexByte(unit);
    data = "0982";
    packet = "\\05" + address + "00" + data;
    retryOverride = 0;
    length = 2;
  }
}
