package unnamed;

import selbevia.SelbeViaException;

/**
 * A SerialPort2 represents a logical connection to a serial port.
 * <p>
 * This class inherits from <code>PortConnection</code>, so most of the port related
 * communication methods are actually implemented there. The only methods
 * that apply strictly to serial port communication are defined and
 * implemented here.
 */
public final class SerialPort2 extends PortConnection {

    /**
     * The superclass constructor registers the connection with the manager.
     */
    public SerialPort2(PortManager manager, int portIndex) throws SelbeViaException {
        super(manager, portIndex);
    }

    /**
     * Sets the current parameters for this serial port.
     *
     * @param parameters Serial port parameters.
     * @throws SelbeViaException If a problem occurs while changing port
     *                                parameters.
     * @see SerialPortParams
     */

    public final void setParams(SerialPortParams parameters)
            throws SelbeViaException {
        // Throws NullPointerException if the port has not been opened yet, because driver is only
        // set on reservation.
        driver.setParams(parameters);
    }

    /**
     * Gets the current parameters of this serial port from the driver.
     *
     * @return Serial port parameters
         */
    private SerialPortParams getParams()
            throws SelbeViaException {
        // The cast fails with ClassCastException if the driver returns a PortParams that is not a
        // SerialPortParams.
        return (SerialPortParams) driver.getParams();
    }

    /**
     * Changes modem control signals of the serial port.
     *
     * @param status The serial port status (modem control signals)
     * @throws SelbeViaException If the communication with the port
     *                                fails
     */
    private void setStatus(SerialPortStatus status)
            throws SelbeViaException {
        driver.setStatus(status);
    }

    /**
     * Clears the communication buffers, i.e. immediately discards pending data.
     * @param direction The selected buffers to be cleared
     * @throws SelbeViaException If the buffers cannot be purged.
     */
    private void purge(int direction) throws SelbeViaException {
        // The direction argument is ignored; the driver's sendBreak() takes no direction.
        driver.sendBreak();
    }

}
