package com.brinono.cgate.sys.expose;

/**
 * Root of the failures of an exposed method call.
 */
public class MethodException extends Exception
{
	/**
	 * In this form getMessage returns null, so callers that print text must allow for that.
	 */
	public MethodException()
	{
		super();
	}

	public MethodException(String message)
	{
		super(message);
	}
}
