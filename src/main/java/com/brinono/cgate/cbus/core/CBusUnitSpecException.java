/*
 * Unchecked exception for unit catalog and specification failures, with a fixed default message
 * when none is given.
 */
package com.brinono.cgate.cbus.core;

public class CBusUnitSpecException extends RuntimeException
{
	private static final long serialVersionUID = 8538007021874544520L;
	
    public CBusUnitSpecException()
	{
		super("Unit Specification Exception");
	}
    public CBusUnitSpecException(String msg)
	{
		super(msg);
	}
}
