/*
 * Queues a refresh by passing the address, opcode 0x21 and the hex of value to the inherited init.
 */
package com.brinono.cgate.cbus.app.aircon;

import unnamed.CommandSource;

public class CBusAirconRefreshCommand extends CBusAirconBaseCommand {
	public CBusAirconRefreshCommand(CommandSource source) {
		super(source);
	}

	public final void sendRefresh(int address, int value) {
		/* Opcode */
		int opcode = 0x21 & 0xFF;

		init(address, opcode, toHex(value));
	}
}
