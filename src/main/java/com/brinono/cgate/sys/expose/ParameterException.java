package com.brinono.cgate.sys.expose;

/**
 * Root of the failures of reading or writing an exposed parameter.
 */
public class ParameterException extends Exception
{
	/**
	 * In this form getMessage returns null, so callers needing text must check for it.
	 */
	public ParameterException()
	{
		super();
	}

	public ParameterException(String message)
	{
		super(message);
	}
}
