package com.brinono.cgate.tag;

/**
 * The tag database could not be changed as asked.
 */
public class TagUpdateException extends TagException
{
	public TagUpdateException(String message)
	{
		// It is a TagException, so handlers of tag database errors catch this too.
		super(message);
	}
}
