package com.brinono.cgate.cbus.net;

import unnamed.AccessLevel;
import unnamed.CommandGroup;
import unnamed.DeleteNetworkCommand;
import unnamed.FlushNetworkCommand;
import unnamed.IdentifyProjectCommand;
import unnamed.LearnNetworkCommand;
import unnamed.ListAllNetworksCommand;
import unnamed.ListNetworksCommand;
import unnamed.LoadNetworksCommand;
import unnamed.OpenNetworkCommand;
import unnamed.PingNetworkCommand;
import unnamed.RenameNetworkCommand;
import unnamed.SaveNetworksCommand;

/**
 * Groups the NET subcommands (define, open and report the networks of a project) under one name
 * and access level.
 */
public class NetCommand extends CommandGroup {

	/**
	 * Create the NET commands:
	 * <ul>
	 * <li>"list", "list_all"</li>
	 * <li>"open", "flush", "delete"</li>
	 * <li>"load", "save"</li>
	 * <li>"rename", "learn"</li>
	 * <li>"pingu", "project_identify"</li>
	 * </ul>
	 */
	public NetCommand() {

		super();

		// Main default name and access level
		accessController = new AccessLevel(4);
		name = "NET";

		// Specific commands
		addCommand("list", new ListNetworksCommand());
		addCommand("list_all", new ListAllNetworksCommand());
		addCommand("open", new OpenNetworkCommand());
		addCommand("flush", new FlushNetworkCommand());
		addCommand("delete", new DeleteNetworkCommand());
		addCommand("load", new LoadNetworksCommand());
		addCommand("save", new SaveNetworksCommand());
		addCommand("rename", new RenameNetworkCommand());
		addCommand("learn", new LearnNetworkCommand());
		// The word "pingu" is registered as it stands and runs PingNetworkCommand.
		addCommand("pingu", new PingNetworkCommand());
		addCommand("project_identify", new IdentifyProjectCommand());

	}

}
