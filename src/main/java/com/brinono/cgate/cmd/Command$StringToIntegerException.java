package com.brinono.cgate.cmd;

/**
 * Raised for an unparsable integer; the message names which base failed, and it holds the owning
 * command.
 */
public class Command$StringToIntegerException extends Exception
{
	private static final long serialVersionUID = 7900157393071186097L;
	final Command owner;

	public Command$StringToIntegerException(Command cmd, final String msg) {
		super(msg);
		owner = cmd;
	}
}
