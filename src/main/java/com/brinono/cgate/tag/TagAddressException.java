package com.brinono.cgate.tag;

/**
 * A tag address or element address is not valid or not in use.
 */
public class TagAddressException extends TagException
{
	/**
	 * It extends TagException, so one handler covers it along with the other tag errors.
	 */
	public TagAddressException(String message)
	{
		super(message);
	}
}
