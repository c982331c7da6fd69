package com.brinono.cgate.cbus.pp;

/**
 * The unit's memory holds no valid data for the parameter.
 */
public class PPNoValidDataException extends PPException
{
	/**
	 * A subclass, so callers can catch the no-data case apart from other PPException failures.
	 */
	public PPNoValidDataException(String message)
	{
		super(message);
	}
}
