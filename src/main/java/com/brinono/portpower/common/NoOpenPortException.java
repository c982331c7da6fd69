package com.brinono.portpower.common;

/**
 * Thrown to indicate that an attempt to configure a port has failed
 * as no port is currently open.
 */
@SuppressWarnings("serial")
public class NoOpenPortException extends Exception {
    /**
     * Carries no message; the exception type alone tells the caller that no port is open.
     */
    private static final long serialVersionUID = 1L;
}
