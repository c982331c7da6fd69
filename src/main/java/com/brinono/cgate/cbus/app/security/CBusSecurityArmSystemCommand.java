/*
 * Fills a queued packet for unit addr with data 0A A2 plus the mode byte, three bytes in all, and
 * expects no response lines.
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

/**
 * "Arm system"
 * method
 */
public class CBusSecurityArmSystemCommand extends QueuedCommand {
    public CBusSecurityArmSystemCommand(CommandSource packet) {
        super(packet);
    }

    public final void armSystem(int addr, int mode) {
        address = toHexByte(addr);

        data = "0AA2" + toHexByte(mode);

        packet = "\\05" + address + "00" + data;
        responseLines = 0;
        length = 3;
    }
}
