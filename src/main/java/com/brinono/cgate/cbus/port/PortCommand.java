package com.brinono.cgate.cbus.port;

import unnamed.AccessLevel;
import unnamed.CniScanCommand;
import unnamed.CommandGroup;
import unnamed.IpListCommand;
import unnamed.PortProbeCommand;
import unnamed.PortRefreshCommand;
import unnamed.SerialPortListCommand;

/**
 * The group of 'port' commands: the local serial ports, the IP interfaces of the server, and the
 * search for C-Bus interfaces on them.
 */
public class PortCommand extends CommandGroup {

	/**
	 * Create the PORT commands:
	 * <ul>
	 * <li>"list"</li>
	 * <li>"refresh"</li>
	 * <li>"probe"</li>
	 * <li>"iplist"</li>
	 * <li>"cniscan"</li>
	 * </ul>
	 */
	public PortCommand() {

		super();

		// Main default name and access level; each subcommand also requires level 4.
		accessController = new AccessLevel(4);
		// "PORT" is the verb clients type, and the access level applies to the whole group.
		name = "PORT";

		// Specific commands
		addCommand("list", new SerialPortListCommand());
		addCommand("refresh", new PortRefreshCommand());
		addCommand("probe", new PortProbeCommand());
		addCommand("iplist", new IpListCommand());
		addCommand("cniscan", new CniScanCommand());

	}

}
