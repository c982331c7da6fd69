package com.brinono.cgate.sys.expose;

/**
 * The caller's access level does not allow the parameter.
 */
public class ParameterSecurityException extends ParameterException
{
	/**
	 * In this form getMessage returns null, unlike the message form below.
	 */
	public ParameterSecurityException()
	{
		super();
	}

	public ParameterSecurityException(String message)
	{
		super(message);
	}
}
