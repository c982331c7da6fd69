package com.brinono.cgate.sys.expose;

/**
 * The value given for the parameter is out of its range.
 */
public class ParameterOutOfRangeException extends ParameterOperationFailedException
{
	/**
	 * It is a ParameterOperationFailedException, so handlers of that type catch range errors too.
	 */
	public ParameterOutOfRangeException(String message)
	{
		super(message);
	}
}
