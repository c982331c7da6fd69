/*
 * Fills a queued packet with an A6 message command whose first byte is 0xE0 plus the count of
 * bytes after it. A null or empty message sends just E1 A6.
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

/**
 * "Display message"
 * method
 */
public class CBusSecurityDisplayMessageCommand extends QueuedCommand {
    public CBusSecurityDisplayMessageCommand(CommandSource packet) {
        super(packet);
    }

    /**
     * Packet address, command, data count, message
     */
    public final void displayMessage(int unitAddress, String str) {
        int sz;
        address = toHexByte(unitAddress);
        
        if (str == null || str.length() == 0) {
            data = "E1A6";
            length = 2;
        }
        else {
            // str is hex text, two characters per byte, so "4142" gives ndata 3, first byte E3,
            // data E3A64142 and length 4.
            int ndata = (str.length() / 2) + 1;
            
            sz = ndata + 0xE0;
            data = toHexByte(sz) + "A6" + str;
            length = ndata + 1;
        }
        
        packet = "\\05" + address + "00" + data;
        responseLines = 0;
    }
}
