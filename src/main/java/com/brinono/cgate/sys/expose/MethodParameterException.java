package com.brinono.cgate.sys.expose;

/**
 * An exposed method was called with a bad parameter.
 */
public class MethodParameterException extends MethodException
{
	/**
	 * In this form getMessage returns null, as with MethodException's own no-argument form.
	 */
	public MethodParameterException()
	{
		super();
	}

	public MethodParameterException(String message)
	{
		super(message);
	}
}
