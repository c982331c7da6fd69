/*
 * Registers the NETWORK command group at access level 5, with "locate", handled by
 * NetworkLocateCommand, as its only subcommand.
 */
package com.brinono.cgate.cbus.app.netmanagement;

import unnamed.AccessLevel;
import unnamed.CommandGroup;

public class NetworkCommand extends CommandGroup {
    public NetworkCommand() {
        accessController = new AccessLevel(5);
        name = "NETWORK";
        
        // Implement the following subcommands
        addCommand("locate", new NetworkLocateCommand());
    }

}
