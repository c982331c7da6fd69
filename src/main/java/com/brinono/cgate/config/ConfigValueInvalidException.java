/*
 * A ConfigException for an invalid config value; only the no-argument constructor is public, so
 * every instance carries its fixed message and no cause.
 */
package com.brinono.cgate.config;

public class ConfigValueInvalidException extends ConfigException {

	private static final long serialVersionUID = -1L;

	public ConfigValueInvalidException() {
		super("Config value is still the same.");
	}

	private ConfigValueInvalidException(String message) {
		super(message);
	}

	private ConfigValueInvalidException(String message, Throwable cause) {
		super(message, cause);
	}

	private ConfigValueInvalidException(Throwable cause) {
		super(cause);
	}

}
