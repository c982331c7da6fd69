/*
 * Checked exception for event manager failures; other classes can create it only with the default
 * text or their own message.
 */
package com.brinono.cgate.cmd;

public class EventManagerException extends Exception
{
	private static final long serialVersionUID = 9057534423398427444L;

	public EventManagerException()
	{
		super("event manager exception");
	}

	public EventManagerException(String aMsg)
	{
		super(aMsg);
	}

	private EventManagerException(String aMsg, Throwable aCause)
	{
		super(aMsg, aCause);
	}

	private EventManagerException(Throwable aCause)
	{
		super(aCause);
	}
}
