/*
 * A checked exception for file errors; callers may use the default message or supply their own,
 * while the cause-taking constructors are private and cannot be reached from outside.
 */
package com.brinono.cgate.file;

/**
 * 
 * Plain file-related error.
 * 
 */
public class ControlledFileException extends Exception {

	private static final long serialVersionUID = 3240086550936370886L;

	public ControlledFileException() {
		
		super("ControlledFile exception");
		
	}

	/**
	 * @param message
	 */
	public ControlledFileException(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	private ControlledFileException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	private ControlledFileException(Throwable cause) {
		super(cause);
	}

}
