package com.brinono.portpower.common;

/**
 * Thrown to indicate that an attempt to configure a port has failed
 * as a comms parameter is unsupported.
 */
@SuppressWarnings("serial")
public class UnsupportedCommOperationException extends Exception {
    private static final long serialVersionUID = 1L;
    
    /**
     * Constructs a new {@link UnsupportedCommOperationException} with no
     * detail message.
     */
    public UnsupportedCommOperationException() {
        // Used when translating the javax.comm exception of the same name, whose detail is
        // dropped.
        super();
    }

    /**
     * Constructs a new {@link UnsupportedCommOperationException} with the
     * specified detail message.
     * @param message the message.
     */
    public UnsupportedCommOperationException(String message) {
        // Lets a caller give a reason when it raises this exception directly.
        super(message);
    }

}
