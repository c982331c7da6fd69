/*
 * Stand-in for the javax.comm library, which cannot be had here. Written from its callers in
 * com.brinono.portpower.plugin.javaxcomm.PortSupporterJavaxComm.
 */
package javax.comm;

/** Thrown when the serial library refuses a port setting. */
public class UnsupportedCommOperationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Unlike javax.comm, this class has no constructor without a message.
     */
    public UnsupportedCommOperationException(String message) {
        super(message);
    }
}
