package com.brinono.cgate.sys.expose;

/**
 * Reading or writing the parameter failed.
 */
public class ParameterOperationFailedException extends ParameterException
{
	/**
	 * This is also the base of the format and range exceptions, so one handler catches all three.
	 */
	public ParameterOperationFailedException(String message)
	{
		super(message);
	}
}
