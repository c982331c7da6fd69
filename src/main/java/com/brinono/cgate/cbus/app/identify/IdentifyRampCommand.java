/*
 * The IDENTIFY ramp subcommand, which always reports itself enabled whatever the inherited check
 * says.
 */
package com.brinono.cgate.cbus.app.identify;

import unnamed.RampCommand2;

public class IdentifyRampCommand
	extends RampCommand2 {

	@Override
	public final boolean isEnabled() {
		return true;
	}

}
