/*
 * Builds the queued packet for a trigger min: data is "01" plus the group, the opcode 1 that
 * handleResponse decodes as min with level 0.
 */
package com.brinono.cgate.cbus.app.triggercontrol;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusTriggerMinCommand extends QueuedCommand
{

	public CBusTriggerMinCommand(CommandSource commandsource)
	{
		super(commandsource);
	}

	public final void setMinParams(int i, int j)
	{
		address = toHex(i);
		data = "01" + toHex(j);
		packet = "\\05" + address + "00" + data;
		responseLines = 0;
		length = 2;
	}
}
