/*
 * Sends opcode 0x65 with two bytes, the padded limit and a flag byte. For example, mode 3 with
 * flag set gives 0x0B.
 */
package com.brinono.cgate.cbus.app.aircon;

import unnamed.CommandSource;

public class CBusAirconSetHvacSetbackLimitCommand extends
		CBusAirconBaseCommand {
	public CBusAirconSetHvacSetbackLimitCommand(CommandSource source) {
		super(source);
	}

	public final void setHvacSetbackLimit(int address, int firstByte,
			int secondByte, int limit, int mode, boolean flag) {
		/* Opcode */
		int opcode = 0x65 & 0xFF;

		init(address, opcode, toHex(firstByte) + toHex(secondByte)
				+ toHexPadded(limit, 2) + toHex(buildFlags(mode, flag,
				false, false, false)));
	}
}
