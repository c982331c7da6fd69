/*
 * Builds the queued packet for an indicator kill: data is "09" plus the group, the value 9 that
 * handleResponse and applyAction treat as indicator kill.
 */
package com.brinono.cgate.cbus.app.triggercontrol;

import unnamed.CommandSource;
import unnamed.QueuedCommand;

public class CBusTriggerIndicatorKillCommand extends QueuedCommand
{

	public CBusTriggerIndicatorKillCommand(CommandSource commandsource)
	{
		super(commandsource);
	}

	public final void setIndicatorKillParams(int i, int j)
	{
		
		address = toHex(i);
		
		data = "09" + toHex(j);
		
		packet = "\\05" + address + "00" + data;
		
		responseLines = 0;
		
		length = 2;
	
	
	}
}
