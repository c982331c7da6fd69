package com.brinono.cgate.sys;

import unnamed.ComponentRegistry;

/**
 * This exception is thrown when a sys operation
 * fails in some way. It carries an event code and message
 * and a response code and message.<br>
 * The 'sig' field tells what generated the exception.
 */

public class IGSysException extends Exception
{

	public IGSysException ()
	{
		super ("C-Gate System Exception");
	}

	public IGSysException (String s)
	{
		super(s);
	}

	public IGSysException (int eventCode,String eventMessage,int responseCode,String responseMessage)
	{
		// The source is null, so sig stays null for exceptions built this way.
		this(null,eventCode,eventMessage,responseCode,responseMessage);
	}

	public IGSysException (ComponentRegistry source,int eventCode,String eventMessage,int responseCode,String responseMessage)
	{
		// getMessage() returns the event message; the response message is kept only in its field.
		super(eventMessage);
		this.eventCode = eventCode;
		this.eventMessage = eventMessage;
		this.responseCode = responseCode;
		this.responseMessage = responseMessage;
		this.sig = source;
	}
	
	/**
	 * The codes stay 0 when one of the string-only constructors is used.
	 */
	public int eventCode = 0;
	public int responseCode = 0;
	public String eventMessage,responseMessage;
	public ComponentRegistry sig;
	
	private static final long serialVersionUID = -5286276887061870735L;
}
