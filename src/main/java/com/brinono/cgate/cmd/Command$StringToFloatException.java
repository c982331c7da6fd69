package com.brinono.cgate.cmd;

/**
 * Raised for an unparsable float; the message gives the reason and it holds the owning command.
 */
public class Command$StringToFloatException extends Exception
{
	private static final long serialVersionUID = 3463535878791438113L;
	final Command owner;

	public Command$StringToFloatException(Command cmd, final String msg) {
		super(msg);
		owner = cmd;
	}
}
