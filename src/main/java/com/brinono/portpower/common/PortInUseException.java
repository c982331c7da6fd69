package com.brinono.portpower.common;

/**
 * Thrown to indicate that an attempt to open a port has failed
 * as the port is already in use.
 */
@SuppressWarnings("serial")
public class PortInUseException extends Exception {
    /**
     * Carries no message; the exception type alone tells the caller that the port is owned
     * elsewhere.
     */
    private static final long serialVersionUID = 1L;
}
