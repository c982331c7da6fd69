package com.brinono.cgate.cbus.pp.patch;

/**
 * A patch file does not follow the patch syntax.
 */
public class PatchSyntaxException extends PatchException
{
	/**
	 * Catching PatchException also catches this; catch this first to handle syntax errors apart.
	 */
	public PatchSyntaxException(String message)
	{
		super(message);
	}
}
