package com.brinono.cgate.access;

/**
 * Access control failure raised when supplied access information does not match. It defaults to a
 * fixed message.
 */
public class AccessNoMatchException
        extends AccessControlException
{
    private static final long serialVersionUID = -7766547798045541368L;

    /**
     * Constructs a <code>AccessNoMatchException</code>.
     */
    public AccessNoMatchException()
    {
        super("Access information does not match");
    }

    /**
     * Constructs a <code>AccessNoMatchException</code> with the reason specified.
     *
     * @param reason the detailed message. The <code>detail</code> message is
     *               saved for later retrieval by the {@link Throwable#getMessage()}
     *               method.
     */
    public AccessNoMatchException(String reason)
    {
        // The reason replaces the default message entirely and is not appended to it.
        super(reason);
    }
}
