package com.brinono.cgate.cmd;

/**
 * Raised when a value matches no accepted boolean word; it holds the owning command.
 */
public class Command$StringToBooleanException extends Exception
{
	private static final long serialVersionUID = 1593258062128864912L;
	final Command owner;
	public Command$StringToBooleanException(Command cmd) { super(); owner = cmd; }
}
