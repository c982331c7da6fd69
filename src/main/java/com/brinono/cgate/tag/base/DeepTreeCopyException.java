package com.brinono.cgate.tag.base;

/**
 * A tag object tree could not be copied.
 */
public class DeepTreeCopyException extends Exception
{
	public DeepTreeCopyException(String message)
	{
		// It extends Exception directly, not TagException, so tag error handlers do not catch it.
		super(message);
	}
}
