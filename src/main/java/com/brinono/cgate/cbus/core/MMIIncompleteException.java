/*
 * Exception for an incomplete MMI condition, with a fixed default message. Its two private
 * constructors pass source, type, label, event type and info on to CBusNetworkException, and only
 * code inside this class can call them.
 */
package com.brinono.cgate.cbus.core;

import unnamed.ComponentRegistry;

public class MMIIncompleteException extends CBusNetworkException
{
	private static final long serialVersionUID = 5893782143356686745L;

	public MMIIncompleteException()
	{
		super("MMI Incomplete");
	}
	public MMIIncompleteException(String msg)
	{
		super(msg);
	}
	private MMIIncompleteException(int type,String label,int evType,String info)
	{
		super(type, label, evType, info);
	}
	
	private MMIIncompleteException(ComponentRegistry source, int type,String evLabel,int evType,String info)
	{
		super(source, type, evLabel, evType, info);
	}	
}
