/*
 * Builds the CONFIG command group: a name and an access controller are set on inherited fields,
 * then eight subcommand objects are registered under lowercase keys.
 */
package com.brinono.cgate.config.cmd;

import unnamed.AccessLevel;
import unnamed.CommandGroup;
import unnamed.ConfigDescribeCommand;
import unnamed.ConfigGetCommand;
import unnamed.ConfigLoadCommand;
import unnamed.ConfigResetCommand;
import unnamed.ConfigSaveCommand;
import unnamed.ConfigSetCommand;
import unnamed.SetOptionCommand;
import unnamed.ConfigShowCommand;

public class ConfigCommand extends CommandGroup {

	/**
	 * Creates the CONFIG command set
	 */
	public ConfigCommand() {
		
		super();
		
		// Main default name and access level
		accessController = new AccessLevel(4);
		name = "CONFIG";
		
		// OBJECT level config commands
		addCommand("obget",	new ConfigGetCommand());
		addCommand("obset", new ConfigSetCommand());
		addCommand("obreset", new ConfigResetCommand());
		
		// File level config commands
		addCommand("get", new ConfigShowCommand());
		// Key "set" maps to SetOptionCommand and key "get" maps to ConfigShowCommand, so the key
		// names do not follow the class names.
		addCommand("set", new SetOptionCommand());
		addCommand("info", new ConfigDescribeCommand());
		addCommand("save", new ConfigSaveCommand());
		addCommand("load", new ConfigLoadCommand());
		
	}
	
}
