/*
 * Shared base for queued air-conditioning commands, adding the flag-byte packing used by the limit
 * commands.
 */
package com.brinono.cgate.cbus.app.aircon;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

/**
 * Base class for implementations of C-Bus Air-Conditioning application
 * commands.
 * 
 */
public class CBusAirconBaseCommand extends QueuedCommand {
	public CBusAirconBaseCommand(CommandSource source) {
		super(source);
	}

	/**
	 * Keeps the low three bits of value and adds bits 0x08, 0x10, 0x20 and 0x40 for the flags.
	 * Since the bits never overlap, the additions act as OR. For example, value 5 with only flag3
	 * set gives 0x0D.
	 */
	public static int buildFlags(int value, boolean flag3, boolean flag4,
			boolean flag5, boolean flag6) {
		return (value & 0x7) + (flag3 ? 0x08 : 0x00) + (flag4 ? 0x10 : 0x00)
				+ (flag5 ? 0x20 : 0x00) + (flag6 ? 0x40 : 0x00);
	}
}
