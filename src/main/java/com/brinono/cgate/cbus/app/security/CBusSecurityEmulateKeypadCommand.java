/*
 * Fills a queued packet for unit addr with data 0A A5 followed by the keys text appended
 * unchanged, declared as three data bytes.
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

/**
 * "Emulate keypad command"
 * method
 */
public class CBusSecurityEmulateKeypadCommand extends QueuedCommand {
    public CBusSecurityEmulateKeypadCommand(CommandSource packet) {
        super(packet);
    }

    public final void emulateKeypad(int addr, String keys) {
        address = toHexByte(addr);

        data = "0AA5" + keys;

        packet = "\\05" + address + "00" + data;
        responseLines = 0;
        length = 3;
    }
}
