/*
 * The IDENTIFY terminateramp subcommand, which always reports itself enabled whatever the
 * inherited check says.
 */
package com.brinono.cgate.cbus.app.identify;

import unnamed.TerminateRampCommand;

public class IdentifyTerminateRampCommand
	extends TerminateRampCommand {

	@Override
	public final boolean isEnabled() {
		return true;
	}

}
