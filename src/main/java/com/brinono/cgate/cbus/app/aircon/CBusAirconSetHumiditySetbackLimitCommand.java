/*
 * Sends opcode 0x7D with firstByte, secondByte, the padded limit and a flag byte that puts mode in
 * bits 0-2 and flag in 0x08.
 */
package com.brinono.cgate.cbus.app.aircon;

import unnamed.CommandSource;

public class CBusAirconSetHumiditySetbackLimitCommand extends
		CBusAirconBaseCommand {
	public CBusAirconSetHumiditySetbackLimitCommand(CommandSource source) {
		super(source);
	}

	public final void setHumiditySetbackLimit(int address, int firstByte,
			int secondByte, int limit, int mode, boolean flag) {
		/* Opcode */
		int opcode = 0x7D & 0xFF;

		init(address, opcode, toHex(firstByte) + toHex(secondByte)
				+ toHexPadded(limit, 2) + toHex(buildFlags(mode, flag,
				false, false, false)));
	}
}
