package com.brinono.cgate.tag;

/**
 * The tag database does not agree with the network it describes.
 */
public class TagVerifyException extends TagException
{
	public TagVerifyException(String message)
	{
		// It extends TagException, so one handler covers it along with the other tag errors.
		super(message);
	}
}
