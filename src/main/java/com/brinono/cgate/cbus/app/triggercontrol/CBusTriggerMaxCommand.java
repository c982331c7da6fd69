/*
 * Builds the queued packet for a trigger max: data is "79" plus the group, and 0x79 is the 121
 * that handleResponse decodes as max with level 255.
 */
package com.brinono.cgate.cbus.app.triggercontrol;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusTriggerMaxCommand extends QueuedCommand
{

	public CBusTriggerMaxCommand(CommandSource commandsource)
	{
		super(commandsource);
	}

	public final void setMaxParams(int i, int j)
	{
		address = toHex(i);
		data = "79" + toHex(j);
		packet = "\\05" + address + "00" + data;
		responseLines = 0;
		length = 2;
	}
}
