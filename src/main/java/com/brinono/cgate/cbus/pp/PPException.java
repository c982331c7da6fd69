package com.brinono.cgate.cbus.pp;

/**
 * Root of the unit programming errors.
 */
public class PPException extends Exception
{
	/**
	 * Only a message is kept; an underlying exception is not chained as the cause.
	 */
	public PPException(String message)
	{
		super(message);
	}
}
