package com.brinono.portpower.common;

/**
 * Provides a default constructor which accepts the exception message.
 */
@SuppressWarnings("serial") 
public class PortSupporterException extends Exception {
    private static final long serialVersionUID = 1L;
    
    /**
     * @param message the exception message.
     */
    public PortSupporterException(String message) {
        // The message is passed straight to Exception, with no cause attached.
        super(message);
    }
    
}
