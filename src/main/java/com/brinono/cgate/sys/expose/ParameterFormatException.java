package com.brinono.cgate.sys.expose;

/**
 * The value given for the parameter is not in its format.
 */
public class ParameterFormatException extends ParameterOperationFailedException
{
	/**
	 * It sits under ParameterOperationFailedException, so handlers of either parent type catch it.
	 */
	public ParameterFormatException(String message)
	{
		super(message);
	}
}
