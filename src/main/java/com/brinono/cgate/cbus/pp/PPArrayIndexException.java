package com.brinono.cgate.cbus.pp;

/**
 * An array parameter was indexed out of its range.
 */
public class PPArrayIndexException extends PPException
{
	/**
	 * Only a message is kept. The exception type alone tells callers which check failed.
	 */
	public PPArrayIndexException(String message)
	{
		super(message);
	}
}
