/*
 * Fills a queued packet for the given unit with data 0A A7 followed by the zone as one hex byte,
 * three bytes in all, with no response lines.
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

/**
 * "Request zone name"
 * method
 */
public class CBusSecurityRequestZoneNameCommand extends QueuedCommand {
    public CBusSecurityRequestZoneNameCommand(CommandSource packet) {
        super(packet);
    }

    public final void requestZoneName(int unitAddress, int zone) {
        address = toHexByte(unitAddress);
        data = "0AA7" + toHexByte(zone);
        
        packet = "\\05" + address + "00" + data;
        responseLines = 0;
        length = 3;
    }
}
