package unnamed;

import com.brinono.portpower.common.NoOpenPortException;
import com.brinono.portpower.common.NoSuchPortException;
import com.brinono.portpower.common.PortInUseException;
import com.brinono.portpower.common.PortSupporterException;
import com.brinono.portpower.common.StreamFailureException;
import com.brinono.portpower.common.UnsupportedCommOperationException;

/**
 * Ports are named by tag strings. After openPort succeeds, the caller owns the port until
 * closePort is called with the same tag. configurePort, verifyPortOpen and setLineState require
 * the tag to be open and report NoOpenPortException otherwise. closePort with an unknown tag does
 * nothing. isEnabled and isAvailable are separate settings: an implementation may report one and
 * not the other.
 */
public interface PortSupporter {
    /**
     * Return the setting indicating whether the port supporter is enabled
     *
     * @return true if the port supporter is enabled
     */
    boolean isEnabled();

    /**
     * Get whether the port supporter is available for use.
     *
     * @return true if the port supporter is available
     */
    boolean isAvailable();

    /**
     * Notify the port supporter that the system is shutting down.
     */
    void shutdown();

    /**
     * List the available ports on the machine
     *
     * @return A string array of all the available ports
     * @exception PortSupporterException
     *                If the ports cannot be listed
     */
    String[] listPorts() throws PortSupporterException;

    /**
     * Does the specified port "Tag" belong to an open port?
     *
     * @param portTag
     *          Tag or reference to serial port
     * @return Serial port is open or not
     */
    boolean isPortOpen(String portTag);

    /**
     * "Open" the specified serial port, and return the I/O streams used to
     * communicate over it. Once this method returns successfully, the port must
     * be released upon a call to closePort()
     *
     * @param portTag
     *          Tag or reference to serial port
     * @param portMode
     *          Port I/O mode
     * @return A new PortStreams object to represent the I/O streams of the port
     * @exception NoSuchPortException
     *                If the port name is not among the available ports
     * @exception PortInUseException
     *                If the port cannot be opened
     * @exception StreamFailureException
     *                If the port was opened but its I/O streams could not
     *                be created
     */
    PortStreams openPort(String portTag, String portMode) throws NoSuchPortException, PortInUseException, StreamFailureException;

    /**
     * Close the specified serial port. Passing bad arguments will have no effect.
     *
     * @param portTag
     *          Tag or reference to serial port
     */
    void closePort(String portTag);

    /**
     * Reset the port supporter.
     */
    void reset();

    /**
     * Configure the specified serial port using the given parameters.
     *
     * @param portTag
     *          Tag or reference to serial port
     * @param baud
     *          Baud rate
     * @param databits
     *          Data bits per symbol
     * @param stopbits
     *          Stop bits per symbol
     * @param parity
     *          Parity bit
     * @exception UnsupportedCommOperationException
     *                If the port cannot be configured with the given settings
     * @exception NoOpenPortException
     *                If the port is not open
     */
    void configurePort(String portTag, int baud, int databits, int stopbits, int parity) throws UnsupportedCommOperationException, NoOpenPortException;

    /**
     * Throws the NoOpenPortException if port is not open.
     *
     * @param portTag
     *          Tag or reference to serial port
     * @param ticksPerSecond
     *          Check rate
     * @exception NoOpenPortException
     *                If the port is not open
     */
    void verifyPortOpen(String portTag, int ticksPerSecond)
            throws NoOpenPortException, UnsupportedCommOperationException;

    /**
     * Set the line state on the specified serial port.
     *
     * @param portTag
     *          Tag or reference to serial port
     * @param dtr
     *          Set data terminal ready
     * @param rts
     *          Set ready to send
     * @param clearToSend
     *          Set clear to send
     * @param dataSetReady
     *          Set data set ready
     * @exception UnsupportedCommOperationException
     *                If the line state cannot be set
     * @exception NoOpenPortException
     *                If the port is not open
     */
    void setLineState(String portTag, boolean dtr, boolean rts, boolean clearToSend, boolean dataSetReady) throws UnsupportedCommOperationException, NoOpenPortException;
}
