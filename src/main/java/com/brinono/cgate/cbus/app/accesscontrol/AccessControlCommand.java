/*
 * Command group named ACCESSCONTROL that sends the "close" and "lock" subcommands to their
 * handlers at access level 3.
 */
package com.brinono.cgate.cbus.app.accesscontrol;

import unnamed.AccessLevel;
import unnamed.CommandGroup;

public class AccessControlCommand extends CommandGroup
{
    public AccessControlCommand() {
        this.accessController = new AccessLevel(3);
        this.name = "ACCESSCONTROL";
        this.addCommand("close", new AccessControlCloseAccessPointCommand());
        this.addCommand("lock", new AccessControlLockAccessPointCommand());
    }
}
