package com.brinono.cgate.sys.expose;

/**
 * The caller's access level does not allow the exposed method.
 */
public class MethodSecurityException extends MethodException
{
	/**
	 * It is unrelated to AccessControlSecurityException, so a handler for one does not catch the
	 * other.
	 */
	public MethodSecurityException(String message)
	{
		super(message);
	}
}
