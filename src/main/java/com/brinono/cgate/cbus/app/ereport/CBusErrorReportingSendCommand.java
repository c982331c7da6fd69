package com.brinono.cgate.cbus.app.ereport;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusErrorReportingSendCommand
extends QueuedCommand {
	public final void configure(int command, String parameter) {
		// Store the command tags
		this.address = toHex(command);

		// Store the length of the data to be sent - The command counts as one
		this.data = parameter;
		// A 12-character payload is 6 bytes, so the length is 6 + 1 = 7, counting the command
		// byte.
		this.length = (parameter.length() / 2) + 1;

		// Store the string to be sent
		this.packet = "\\05" + this.address + "00" + parameter;
		// The send count is reset so a reconfigured command starts its retries afresh.
		this.retryCount = 0;
		
		return;

	}
	
	/************************* CONSTRUCTOR FUNCTION *********************/
	public CBusErrorReportingSendCommand(CommandSource response) {
		super(response);
	}
}
