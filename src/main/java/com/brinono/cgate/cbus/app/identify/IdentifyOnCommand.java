/*
 * The IDENTIFY on subcommand, which always reports itself enabled whatever the inherited check
 * says.
 */
package com.brinono.cgate.cbus.app.identify;

import unnamed.OnCommand;

public class IdentifyOnCommand
	extends OnCommand {

	@Override
	public final boolean isEnabled() {
		return true;
	}

}
