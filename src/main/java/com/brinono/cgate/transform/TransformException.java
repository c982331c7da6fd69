package com.brinono.cgate.transform;

/**
 * A transform of a file or project failed.
 */
public class TransformException extends Exception
{
	public TransformException(String message)
	{
		super(message);
	}

	/**
	 * The message is taken from the cause, as cause.toString().
	 */
	public TransformException(Throwable cause)
	{
		super(cause);
	}
}
