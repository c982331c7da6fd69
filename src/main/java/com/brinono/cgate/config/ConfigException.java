/*
 * Checked exception for configuration errors that carries a message, a cause, or both.
 */
package com.brinono.cgate.config;

/**
 * Root of the configuration errors.
 */
public class ConfigException extends Exception
{
	public ConfigException(String message)
	{
		super(message);
	}

	public ConfigException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * The message becomes the cause's toString, or null when the cause is null.
	 */
	public ConfigException(Throwable cause)
	{
		super(cause);
	}
}
