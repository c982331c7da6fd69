/*
 * Builds the queued packet for a trigger event, with data "02" plus group and action; 02 is the
 * opcode handleResponse decodes as an event.
 */
package com.brinono.cgate.cbus.app.triggercontrol;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusTriggerEventCommand extends QueuedCommand
{

	public CBusTriggerEventCommand(CommandSource commandsource)
	{
		super(commandsource);
	}

	/**
	 * i is the application address, j the group and k the action; length 3 counts the three data
	 * values.
	 */
	public final void setEventParams(int i, int j, int k)
	{
		address = toHex(i);
		data = "02" + toHex(j) + toHex(k);
		packet = "\\05" + address + "00" + data;
		responseLines = 0;
		length = 3;
	}
}
