package com.brinono.cgate.tag;

/**
 * Root of the tag database errors.
 */
public class TagException extends Exception
{
	/**
	 * Only a message is kept; no constructor here takes a cause.
	 */
	public TagException(String message)
	{
		super(message);
	}
}
