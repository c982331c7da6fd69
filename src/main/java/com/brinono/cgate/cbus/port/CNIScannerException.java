package com.brinono.cgate.cbus.port;

/**
 * The scan for network interfaces failed.
 */
public class CNIScannerException extends Exception
{
	/**
	 * Only a message is kept, with no cause, so the text alone must say why the scan failed.
	 */
	public CNIScannerException(String message)
	{
		super(message);
	}
}
