package com.brinono.portpower.common;

/**
 * Thrown to indicate that an attempt to open a port has failed
 * as the port cannot be found.
 */
@SuppressWarnings("serial")
public class NoSuchPortException extends Exception {
    /**
     * Carries no message; the exception type alone tells the caller that the named port is
     * unknown.
     */
    private static final long serialVersionUID = 1L;
}
