/*
 * Builds the queued packet for a refresh request: two data bytes, "01" and then the info type
 * masked to six bits.
 */
package com.brinono.cgate.cbus.app.shortmessage;

import unnamed.QueuedCommand;
import unnamed.CommandSource;

public class CBusShortMessageRefreshCommand extends QueuedCommand {

	public CBusShortMessageRefreshCommand(CommandSource commandSource) {
		super(commandSource);
	}

	public final void buildRefreshPacket(int address, int infoType) {

		this.address = toHexByte(address);
		this.length = 2;

		data = "01" + toHexByte(infoType & 0x3f);

		this.packet = "\\05" + this.address + "00" + data;

		retryOverride = 0;
	}
}
