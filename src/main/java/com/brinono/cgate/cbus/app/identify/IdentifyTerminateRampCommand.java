package com.brinono.cgate.cbus.app.identify;

import unnamed.TerminateRampCommand;

public class IdentifyTerminateRampCommand
	extends TerminateRampCommand {

	@Override
	protected final boolean isEnabled() {
		return true;
	}

}
