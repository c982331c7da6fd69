/*
 * Fills a queued packet for the given unit with the fixed two-byte data 79 A4 and expects no
 * response lines.
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

/**
 * "Raise alarm"
 * method
 */
public class CBusSecurityRaiseAlarmCommand extends QueuedCommand {
    public CBusSecurityRaiseAlarmCommand(CommandSource packet) {
        super(packet);
    }

    public final void raiseAlarm(int unitAddress) {
        address = toHexByte(unitAddress);

        data = "79A4";
        
        packet = "\\05" + address + "00" + data;
        responseLines = 0;
        length = 2;
    }
}
