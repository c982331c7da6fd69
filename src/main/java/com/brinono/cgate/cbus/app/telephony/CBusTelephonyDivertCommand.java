/*
 * Builds the queued packet that sets a diversion number on the telephony unit at a given address,
 * hex encoding the bytes of the number.
 */
package com.brinono.cgate.cbus.app.telephony;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusTelephonyDivertCommand extends QueuedCommand
{
  public CBusTelephonyDivertCommand(CommandSource sender) {
    super(sender);
  }

  public final void buildDivert(int unit, String number) {
    int i, n;
    byte[] ascii;
    address = toHexByte(unit);

    ascii = number.getBytes();
    n = ascii.length;
    if (n > 16) {
      n = 16;
    }
    data = "";
    for (i = 0; i < n; i++) {
      data = data + toHexByte(ascii[i]);
    }
    if ((n = number.length()) > 16) {
      n = 16;
    }
    // The leading byte is 161 plus the capped character count, e.g. 165 for four characters;
    // length counts the data bytes, n characters plus two.
    data = toHexByte(161 + n) + "83" + data;
    packet = "\\05" + address + "00" + data;
    retryOverride = 0;
    length = n + 2;
  }

  // hex encodes at most the first 16 bytes of the number
  private static String encodeNumber(String number) {
    String hex = "";
    byte[] ascii;
    int n;
    if ((n = (ascii = number.getBytes()).length) > 16) {
      n = 16;
    }
    for (int i = 0; i < n; i++) {
      hex = hex + toHexByte(ascii[i]);
    }
    return hex;
  }
}
