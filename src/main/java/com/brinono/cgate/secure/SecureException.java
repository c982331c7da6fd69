package com.brinono.cgate.secure;

/**
 * This exception is thrown when a secure layer
 * fails in some way.
 */

public class SecureException extends Exception
{

	/**
	 * Only the no-argument constructor is public, so code outside this class always gets the fixed
	 * "Secure exception" message.
	 */
	public SecureException ()
	{
		super ("Secure exception");
	}

	private SecureException (String s)
	{
		super(s);
	}

	private SecureException (String s,Throwable t)
	{
		super(s,t);
	}

	private SecureException (Throwable t)
	{
		super(t);
	}
	
	private static final long serialVersionUID = 1762011432393628004L;
}
