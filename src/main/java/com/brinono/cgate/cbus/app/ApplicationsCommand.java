/*
 * Registers get_catalog under the APPLICATIONS command name; the group uses access level 5, while
 * that subcommand itself uses level 4.
 */
package com.brinono.cgate.cbus.app;

import unnamed.AccessLevel;
import unnamed.CommandGroup;

public class ApplicationsCommand
        extends CommandGroup
{
    public ApplicationsCommand()
    {
        this.accessController = new AccessLevel(5);
        this.name = "APPLICATIONS";
        addCommand("get_catalog", new ApplicationsGetCatalogCommand());
    }
}
