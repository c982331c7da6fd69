package com.brinono.cgate.cmd;

/**
 * Signals that an argument was rejected, after the reply has already been sent; it holds the
 * command that raised it.
 */
public class Command$ArgException extends Exception
{
	private static final long serialVersionUID = 3652090962468007906L;
	final Command owner;
	public Command$ArgException(Command cmd) {super(); owner = cmd; }
}
