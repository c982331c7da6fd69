/*
 * Fills a queued two-byte packet for unit addr: data 79 A3 when tamper is true and 01 A3 when it
 * is false, with no response lines expected.
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

/**
 * "Sound or silence tamper"
 * method
 */
public class CBusSecurityTamperCommand extends QueuedCommand {
    public CBusSecurityTamperCommand(CommandSource packet) {
        super(packet);
    }

    public final void setTamper(int addr, boolean tamper) {
        address = toHexByte(addr);

        if (tamper)
            // Sound
            data = "79A3";
        else
            // Silence
            data = "01A3";

        packet = "\\05" + address + "00" + data;
        responseLines = 0;
        length = 2;
    }
}
