package com.brinono.cgate.cbus.pp;

/**
 * A parameter value is not in the format its type needs.
 */
public class PPBadParamFormatException extends PPException
{
	/**
	 * Only a message is kept. The exception type alone tells callers which check failed.
	 */
	public PPBadParamFormatException(String message)
	{
		super(message);
	}
}
