/*
 * Queued command that formats an ENABLE SET packet. The data is 02, the hex variable index and the
 * hex level, sent after \05, the hex application address and 00; no response lines are expected.
 */
package com.brinono.cgate.cbus.app.enablecontrol;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusEnableSetCommand extends QueuedCommand {
	public CBusEnableSetCommand(CommandSource packet) {
		super(packet);
	}

	public final void build(int destinationAddress, int command, int level) {
		this.address = toHex(destinationAddress);
		this.data = new StringBuilder("02").append(toHex(command)).append(toHex(level)).toString();
		this.packet = new StringBuilder().append("\\05").append(this.address).append("00").append(this.data)
				.toString();
		this.responseLines = 0;
		this.length = 3;
	}
}
