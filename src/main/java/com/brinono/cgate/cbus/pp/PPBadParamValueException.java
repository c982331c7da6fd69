package com.brinono.cgate.cbus.pp;

/**
 * A parameter value is outside what its type allows.
 */
public class PPBadParamValueException extends PPException
{
	/**
	 * Only a message is kept. The exception type alone tells callers which check failed.
	 */
	public PPBadParamValueException(String message)
	{
		super(message);
	}
}
