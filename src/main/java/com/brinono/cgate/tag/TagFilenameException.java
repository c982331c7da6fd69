package com.brinono.cgate.tag;

/**
 * A tag database file name is not valid.
 */
public class TagFilenameException extends TagException
{
	public TagFilenameException(String message)
	{
		// It is a TagException, so a general tag error handler also catches it.
		super(message);
	}
}
