package com.brinono.cgate.access;

/**
 * Checked exception for access control failures. A reason message is optional.
 */
public class AccessControlException
        extends Exception
{
    /**
     * Fixed serial version so serialized instances stay compatible while the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = 308167004591945709L;

    /**
     * Constructs an AccessControlException.
     */
    public AccessControlException()
    {
        super();
    }

    /**
     * Constructs an AccessControlException, with the reason specified.
     *
     * @param message Reason message
     */
    public AccessControlException(String message)
    {
        super(message);
    }

    private AccessControlException(String message, Throwable cause)
    {
        super(message, cause);
    }

    private AccessControlException(Throwable cause)
    {
        super(cause);
    }
}
