package com.brinono.cgate.cbus.app.ereport;

import unnamed.AccessLevel;
import unnamed.CommandGroup;

public class ErrorReportingCommand
	extends CommandGroup {
	/**
	 * EREPORT is a command group with the subcommands MESSAGE and SEND.
	 */
	public ErrorReportingCommand() {
		super();
		this.accessController = new AccessLevel(3);
		this.name = "EREPORT";
		this.addCommand("message", new ErrorReportingMessageCommand());
		// SEND names itself in its help as EREPORT SEND.
		this.addCommand("send", new ErrorReportingSendCommand());

		return;
	}
	
}
