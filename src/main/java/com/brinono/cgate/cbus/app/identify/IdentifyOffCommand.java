/*
 * The IDENTIFY off subcommand, which always reports itself enabled whatever the inherited check
 * says.
 */
package com.brinono.cgate.cbus.app.identify;

import unnamed.OffCommand;

public class IdentifyOffCommand
	extends OffCommand {

	@Override
	public final boolean isEnabled() {
		return true;
	}

}
