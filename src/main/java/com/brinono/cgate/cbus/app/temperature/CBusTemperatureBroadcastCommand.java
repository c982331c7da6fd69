/*
 * Builds the queued packet that broadcasts one raw temperature to a group: the application id,
 * "00", then command "02", the group address and the value, each as hex.
 */
package com.brinono.cgate.cbus.app.temperature;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusTemperatureBroadcastCommand extends QueuedCommand {
    public CBusTemperatureBroadcastCommand(CommandSource source) {
        super(source);
    }

    public final void buildCommand(int applicationId, int groupAddress, int rawValue) {
        address = toHex(applicationId);
        data = "02" + toHex(groupAddress) + toHex(rawValue);
        packet = "\\05" + address + "00" + data;
        responseLines = 0;
        length = 3;
    }
}
