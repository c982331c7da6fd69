/*
 * Command-interface error built on IGSysException; public callers supply a message, while the
 * package-private form uses a fixed default text.
 */
package com.brinono.cgate.cmd;

import com.brinono.cgate.sys.IGSysException;

public class CommandInterfaceException extends IGSysException
{
	private static final long serialVersionUID = 1543490842307855664L;

	private CommandInterfaceException(int category, String description, int reason, String aTimestamp)
	{
		super(category, description, reason, aTimestamp);
	}

	public CommandInterfaceException(String aMsg)
	{
		super(aMsg);
	}

	CommandInterfaceException()
	{
		super("command interface exception");
	}
}
