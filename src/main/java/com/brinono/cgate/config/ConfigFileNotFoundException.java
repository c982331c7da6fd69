/*
 * Signals a missing config file as a ConfigException; only the no-argument constructor is public,
 * so callers always get the fixed message and no cause.
 */
package com.brinono.cgate.config;

public class ConfigFileNotFoundException extends ConfigException {

	private static final long serialVersionUID = 7694324695331327286L;

	public ConfigFileNotFoundException() {
		
		super("Config file not found");
		
	}

	private ConfigFileNotFoundException(String message) {
		super(message);
	}

	private ConfigFileNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	private ConfigFileNotFoundException(Throwable cause) {
		super(cause);
	}

}
