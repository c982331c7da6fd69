package com.brinono.cgate.sys.expose;

/**
 * No exposed parameter has the name asked for.
 */
public class ParameterNotFoundException extends ParameterException
{
	/**
	 * It is a sibling of ParameterOperationFailedException, so handlers of that type do not catch
	 * it.
	 */
	public ParameterNotFoundException(String message)
	{
		super(message);
	}
}
