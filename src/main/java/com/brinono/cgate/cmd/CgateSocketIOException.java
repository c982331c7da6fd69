/*
 * Signals an IO failure on a command socket; the no-argument form supplies a fixed default
 * message.
 */
package com.brinono.cgate.cmd;

import java.io.IOException;

public class CgateSocketIOException extends IOException
{
	public CgateSocketIOException()
	{
		super("Command Socket IO Exception");
	}

	public CgateSocketIOException(String aMsg)
	{
		super(aMsg);
	}

	private static final long serialVersionUID = -6507679478764866839L;
}
