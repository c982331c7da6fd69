package com.brinono.cgate.cbus.topology;

import unnamed.AccessLevel;
import unnamed.CommandGroup;
import unnamed.ExploreCommand;

/**
 * The group of 'topology' commands: exploring the networks reachable through a set of
 * interfaces.
 */
public class TopologyCommand extends CommandGroup {

	/**
	 * Create the TOPOLOGY commands:
	 * <ul>
	 * <li>"explore"</li>
	 * </ul>
	 */
	public TopologyCommand() {

		super();

		// Main default name and access level, the same as EXPLORE's own.
		accessController = new AccessLevel(5);
		// Set after super(), so these values replace anything the base constructor assigned.
		name = "TOPOLOGY";

		// Specific commands
		addCommand("explore", new ExploreCommand());

	}

}
