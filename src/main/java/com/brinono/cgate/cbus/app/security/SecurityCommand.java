/*
 * Groups the security subcommands under the SECURITY name. It registers seven handlers by
 * lowercase keyword and applies access level 3 to the group, the same level each handler sets for
 * itself. The arm handler is registered under the key "arm".
 */
package com.brinono.cgate.cbus.app.security;

import unnamed.AccessLevel;
import unnamed.CommandGroup;

public class SecurityCommand extends CommandGroup {
    public SecurityCommand() {
        accessController = new AccessLevel(3);
        name = "SECURITY";
        this.addCommand("status_request", new SecurityStatusRequestCommand());
        this.addCommand("arm", new SecurityArmSystemCommand());
        this.addCommand("tamper", new SecurityTamperCommand());
        this.addCommand("raise_alarm", new SecurityRaiseAlarmCommand());
        this.addCommand("emulate_keypad", new SecurityEmulateKeypadCommand());
        this.addCommand("display_message", new SecurityDisplayMessageCommand());
        this.addCommand("request_zone_name", new SecurityRequestZoneNameCommand());
    }
}
