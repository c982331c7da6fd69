package com.brinono.portpower.common;

/**
 * Thrown to indicate that an attempt to open a stream has failed.
 */
@SuppressWarnings("serial")
public class StreamFailureException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * @param message the exception message.
     */
    public StreamFailureException(String message) {
        // Built from the message of the IOException that caused it, so the original stack trace is
        // lost.
        super(message);
    }
}
