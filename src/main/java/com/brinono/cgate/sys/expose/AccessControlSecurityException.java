package com.brinono.cgate.sys.expose;

/**
 * The caller's access level is below the one required.
 */
public class AccessControlSecurityException extends Exception
{
	/**
	 * This is not a MethodException, so handlers of exposed-method failures do not catch it.
	 */
	public AccessControlSecurityException(String message)
	{
		super(message);
	}
}
