/*
 * Stand-in for the javax.comm library, which cannot be had here. Written from its callers in
 * com.brinono.portpower.plugin.javaxcomm.PortSupporterJavaxComm.
 */
package javax.comm;

/** Thrown when a port is owned by someone else, or cannot be opened, within the wait allowed. */
public class PortInUseException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Unlike the javax.comm class, this exception has no currentOwner field.
     */
    public PortInUseException(String message) {
        super(message);
    }
}
