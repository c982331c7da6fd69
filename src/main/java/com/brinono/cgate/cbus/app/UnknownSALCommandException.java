/*
 * Checked exception carrying either the default "Unknown SAL command" message or the caller's
 * text.
 */
package com.brinono.cgate.cbus.app;

public class UnknownSALCommandException extends Exception
{
    private static final long serialVersionUID = -3087448608470370563L;
    
    public UnknownSALCommandException() {
        super("Unknown SAL command");
    }
    
    public UnknownSALCommandException(final String s) {
        super(s);
    }
}
