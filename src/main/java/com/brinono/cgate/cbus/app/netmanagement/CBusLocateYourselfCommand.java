package com.brinono.cgate.cbus.app.netmanagement;

import unnamed.CommandSource;
import unnamed.QueuedCommand;
import unnamed.SerialNumber;

/**
 * "locate yourself"
 * method
 */
public class CBusLocateYourselfCommand extends QueuedCommand {
    /**
     * The packet passed in goes to the queued-command base. Call locateUnit or locateSerial
     * afterwards to fill in the address, data and length.
     */
    public CBusLocateYourselfCommand(CommandSource packet) {
        super(packet);
    }

    /**
     * "locate yourself at the unit level, using the unit's
     * unit address"
     */
    public final void locateUnit(int address, int app, int unit, int state) {
        this.address = toHexByte(address);
        this.data = "13" + toHexByte(app)
            + toHexByte(unit) + toHexByte(state);
        
        // The frame text is "\05", then the application address, then "00", then the data. Every
        // locate command is built this way.
        packet = "\\05" + this.address + "00" + data;
        responseLines = 0;
        // The data is four bytes: the 0x13 opcode, app, unit and state. The hex text is eight
        // characters long.
        length = 4;
    }

    /**
     * "locate yourself by serial number"
     */
    public final void locateSerial(int address, int manufacturer, SerialNumber serial, int state) {
        this.address = toHexByte(address);
        this.data = "16" + toHexByte(manufacturer)
            + serial.toHexString() + toHexByte(state);
        packet = "\\05" + this.address + "00" + data;
        responseLines = 0;
        // The data is seven bytes: opcode, manufacturer, the encoded serial and state. So
        // serial.toHexString() must produce exactly four bytes (eight hex characters).
        length = 7;
    }
}
