package com.brinono.cgate.sys.expose;

/**
 * No exposed method has the name asked for.
 */
public class MethodNotFoundException extends MethodException
{
	/**
	 * It is a MethodException, so a handler for that type also catches this.
	 */
	public MethodNotFoundException(String message)
	{
		super(message);
	}
}
