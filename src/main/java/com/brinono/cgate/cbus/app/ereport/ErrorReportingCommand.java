package com.brinono.cgate.cbus.app.ereport;

import unnamed.AccessLevel;
import unnamed.CommandGroup;

public class ErrorReportingCommand
	extends CommandGroup {
	/**
	 * EREPORT is a command group whose only subcommand here is MESSAGE.
	 */
	public ErrorReportingCommand() {
		super();
		this.accessController = new AccessLevel(3);
		this.name = "EREPORT";
		this.addCommand("message", new ErrorReportingMessageCommand());

		return;
	}
	
}
