/*
 * Fills a queued two-byte status request for a zone: byte 09, then a zone byte counted up from
 * 0xA0.
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

/**
 * "Status request"
 * method
 */
public class CBusSecurityStatusRequestCommand extends QueuedCommand {
    public CBusSecurityStatusRequestCommand(CommandSource packet) {
        super(packet);
    }

    /**
     * Zones are numbered from 1.
     */
    public final void requestStatus(int unitAddress, int zone) {
        final int CBUS_SECURITY_ZONE_START = 0xA0;
        address = toHexByte(unitAddress);
        // Zone 1 maps to 0xA0, and zone 3 maps to 0xA2.
        data = "09" + toHexByte(CBUS_SECURITY_ZONE_START + zone - 1);
        
        packet = "\\05" + address + "00" + data;
        length = 2;
        responseLines = 0;
    }
}
