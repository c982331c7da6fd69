/*
 * Builds the IDENTIFY command group with an access level of 3. It registers the on, off, ramp and
 * terminateramp subcommands, each under its lowercase key, and each one reports itself enabled.
 */
package com.brinono.cgate.cbus.app.identify;

import unnamed.AccessLevel;
import unnamed.CommandGroup;

public class IdentifyCommand
	extends CommandGroup {

	public IdentifyCommand() {
		super();
		accessController = new AccessLevel(3);
		name = "IDENTIFY";
		addCommand("on", new com.brinono.cgate.cbus.app.identify.IdentifyOnCommand());
		addCommand("off", new com.brinono.cgate.cbus.app.identify.IdentifyOffCommand());
		addCommand("ramp", new com.brinono.cgate.cbus.app.identify.IdentifyRampCommand());
		addCommand("terminateramp", new com.brinono.cgate.cbus.app.identify.IdentifyTerminateRampCommand());
	}
	
	
}
