package org.selvevan.util.io;

import java.io.IOException;

/**
 * An IOException that can describe itself with or without its cause.
 */
public class IOExceptionExt extends IOException
{
    public IOExceptionExt(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * The message, after the prefix when one is given, and followed by the cause when asked.
     */
    public String a(boolean withCause, String prefix)
    {
        // A null prefix is treated as empty. For example, a(true, "Error: ") gives "Error: Cannot
        // open x (java.io.IOException: ...)".
        String text = (prefix == null ? "" : prefix) + getMessage();
        if (withCause && getCause() != null)
            text += " (" + getCause() + ")";
        return text;
    }
}
