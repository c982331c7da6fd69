package com.brinono.cgate.tag;

/**
 * A tag database file could not be read.
 */
public class TagReadException extends TagException
{
	public TagReadException(String message)
	{
		// It extends TagException; catch this type before TagException to treat read failures
		// apart.
		super(message);
	}
}
