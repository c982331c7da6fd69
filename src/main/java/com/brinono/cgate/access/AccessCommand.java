/*
 * Groups the access-management subcommands list, delete, add, load and save under the ACCESS
 * command name. The whole group is guarded by access level 4.
 */
package com.brinono.cgate.access;

import unnamed.AccessAddCommand;
import unnamed.AccessDeleteCommand;
import unnamed.AccessLevel;
import unnamed.AccessListCommand;
import unnamed.AccessLoadCommand;
import unnamed.AccessSaveCommand;
import unnamed.CommandGroup;

public class AccessCommand
        extends CommandGroup
{
    public AccessCommand()
    {
        this.accessController = new AccessLevel(4);
        this.name = "ACCESS";
        addCommand("list", new AccessListCommand());
        addCommand("delete", new AccessDeleteCommand());
        addCommand("add", new AccessAddCommand());
        addCommand("load", new AccessLoadCommand());
        addCommand("save", new AccessSaveCommand());
    }
}
