package com.brinono.cgate.cbus.pp.patch;

/**
 * A patch set or patch could not be read or applied.
 */
public class PatchException extends Exception
{
	/**
	 * Extends Exception, not PPException, so catching PPException never catches patch failures.
	 */
	public PatchException(String message)
	{
		super(message);
	}
}
