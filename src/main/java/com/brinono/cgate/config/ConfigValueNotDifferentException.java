/*
 * A ConfigException for a config value that is not different from the current one; outside code
 * can build it only through the public no-argument constructor, which sets the fixed message.
 */
package com.brinono.cgate.config;

public class ConfigValueNotDifferentException extends ConfigException {

	private static final long serialVersionUID = -1L;

	public ConfigValueNotDifferentException() {
		super("Config value is still the same.");
	}

	private ConfigValueNotDifferentException(String message) {
		super(message);
	}

	private ConfigValueNotDifferentException(String message, Throwable cause) {
		super(message, cause);
	}

	private ConfigValueNotDifferentException(Throwable cause) {
		super(cause);
	}

}
