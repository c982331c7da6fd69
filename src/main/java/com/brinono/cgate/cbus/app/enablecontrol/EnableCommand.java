/*
 * Command group ENABLE at access level 3 that passes the set, remove and label subcommands to
 * their handlers.
 */
package com.brinono.cgate.cbus.app.enablecontrol;

import com.brinono.cgate.cbus.app.LabelCommand;

import unnamed.AccessLevel;
import unnamed.CommandGroup;

public class EnableCommand extends CommandGroup { 

	public EnableCommand() {
		this.accessController = new AccessLevel(3);
		this.name = "ENABLE";
		addCommand("set", new EnableSetCommand());
		addCommand("remove", new EnableRemoveCommand());
		addCommand("label", new LabelCommand());
	}
}
