/*
 * Signals an unknown config parameter as a ConfigException; callers may use the fixed default
 * message or pass their own, while the cause-taking constructors are private.
 */
package com.brinono.cgate.config;

public class ConfigUnknownParameterException extends ConfigException {

	private static final long serialVersionUID = 7694324695331327286L;

	public ConfigUnknownParameterException() {
		
		super("Unknown config parameter");
		
	}

	public ConfigUnknownParameterException(String message) {
		super(message);
	}

	private ConfigUnknownParameterException(String message, Throwable cause) {
		super(message, cause);
	}

	private ConfigUnknownParameterException(Throwable cause) {
		super(cause);
	}

}
