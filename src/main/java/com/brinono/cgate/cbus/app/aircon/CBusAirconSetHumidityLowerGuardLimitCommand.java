/*
 * Sends opcode 0x75 with two bytes, the limit padded via toHexPadded(limit, 2), then a flag byte.
 * For example, mode 2 with flag set gives 0x0A.
 */
package com.brinono.cgate.cbus.app.aircon;

import unnamed.CommandSource;

public class CBusAirconSetHumidityLowerGuardLimitCommand extends
		CBusAirconBaseCommand {
	public CBusAirconSetHumidityLowerGuardLimitCommand(CommandSource source) {
		super(source);
	}

	public final void setHumidityLowerGuardLimit(int address, int firstByte,
			int secondByte, int limit, int mode, boolean flag) {
		/* Opcode */
		int opcode = 0x75 & 0xFF;

		init(address, opcode, toHex(firstByte) + toHex(secondByte)
				+ toHexPadded(limit, 2) + toHex(buildFlags(mode, flag,
				false, false, false)));
	}
}
