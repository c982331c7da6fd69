package com.brinono.cgate.cbus.app.identify;

import unnamed.OffCommand;

public class IdentifyOffCommand
	extends OffCommand {

	@Override
	protected final boolean isEnabled() {
		return true;
	}

}
