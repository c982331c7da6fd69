package com.brinono.cgate.tag;

/**
 * A tag database file could not be written.
 */
public class TagWriteException extends TagException
{
	public TagWriteException(String message)
	{
		// It is a TagException; catch it before TagException to treat write failures apart.
		super(message);
	}
}
