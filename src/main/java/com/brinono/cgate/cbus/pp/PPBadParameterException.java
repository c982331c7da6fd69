package com.brinono.cgate.cbus.pp;

/**
 * A unit parameter name is not known to the unit specification.
 */
public class PPBadParameterException extends PPException
{
	/**
	 * Only a message is kept. The exception type alone tells callers which check failed.
	 */
	public PPBadParameterException(String message)
	{
		super(message);
	}
}
