/*
 * Groups the send and refresh subcommands under the name SHORTMESSAGE, with the group and each
 * subcommand at access level 3.
 */
package com.brinono.cgate.cbus.app.shortmessage;

import unnamed.AccessLevel;
import unnamed.CommandGroup;

public class ShortMessageCommand extends CommandGroup{

	public ShortMessageCommand()
	{
		super();
        accessController = new AccessLevel(3);
        name = "SHORTMESSAGE";
        
        addCommand("send", new ShortMessageSendCommand());
        addCommand("refresh", new ShortMessageRefreshCommand());
	}
}
