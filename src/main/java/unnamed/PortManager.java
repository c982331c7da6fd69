package unnamed;

import selbevia.SelbeViaException;

/**
 * PortManager controls port ownership: each port number is owned by at most
 * one connection at a time.
 */
public abstract class PortManager {

    /**
     * The STATE_ and SLOT_ codes share the same portStates array; openPort stores SLOT_OPEN (2),
     * which equals STATE_OPEN.
     */
    private static int STATE_IDLE = 0;
    private static int STATE_OPENING = 1;
    private static int STATE_OPEN = 2;
    private static int STATE_BUSY = 4;
    private static int STATE_CLOSING = 5;
    private static int STATE_ERROR = 7;
    int traceLevel;
    private static int SLOT_FREE = 0;
    private static int SLOT_RESERVED = 1;
    private static int SLOT_OPEN = 2;
    private static int SLOT_BUSY = 3;
    private static int SLOT_CLOSED = 4;
    int[] portStates;
    /* Every open port has an associated driver instance */
    PortDriver[] drivers;

    /**
     * Registers a port connection with this manager.
     *
     * @param connection The port connection
     */
    abstract void register(PortConnection connection) throws SelbeViaException;

    /**
     * Returns the driver information for all installed devices.
     *
     * @return The driver information
     */
    public final PortDriverInfo getDriverInfo() {
        return (PortDriverInfo) driverInfo.clone();
    }

    /* The driver information */
    public PortDriverInfo driverInfo = new PortDriverInfo();

    /**
     * Opens the port.
     *
     * @param connection The port connection
     * @param driver     The device driver
     * @throws SelbeViaException If the port cannot be opened
     */
    final void openPort(PortConnection connection, PortDriver driver)
            throws SelbeViaException {
        // Reservation happens before open2 so the driver is attached to the connection; if open2
        // fails, releasePort returns the slot to idle before the exception is rethrown.
        reservePort(connection, driver);
        try {
            connection.driver.open2();
        } catch (SelbeViaException e) {
            releasePort(connection);
            throw e;
        }
    }

    /**
     * Closes a port and releases the port resource.
     *
     * @param connection The port connection.
     * @throws SelbeViaException If the port cannot be closed.
     */
    final void closePort(PortConnection connection)
            throws SelbeViaException {
        // The port number is read before entering the lock; releasePort later clears
        // connection.driver, so it cannot be read again afterwards.
        byte portNumber = connection.driver.portNumber;
        synchronized (this) // Check the port state
        {
            // A state below STATE_OPEN (2) means the port is idle or still opening. SLOT_CLOSED
            // (4) also equals STATE_BUSY, so any state of 2 or above passes this check.
            if (portStates[portNumber] < STATE_OPEN) // Port not open
                throw new SelbeViaException("Port not opened yet");
            portStates[portNumber] = SLOT_CLOSED;
        }
		/*
		 * Flush pending data before closing.
		 */
        try {
            // Pending output is flushed before close2. The port is released whether close2
            // succeeds or throws, so ownership is always freed.
            connection.driver.flush(0);
            connection.driver.close2();
        } catch (SelbeViaException e) {
            releasePort(connection);
            throw e;
        }
        releasePort(connection);
    }

    /**
     * Reserves the driver's port for the connection. The port must be in the
     * opening state.
     *
     * @param connection The port connection.
     * @param driver     The device driver
     * @throws SelbeViaException If the port is being opened by another
     *                                connection.
     */
    synchronized void reservePort(PortConnection connection,
                                  PortDriver driver)
            throws SelbeViaException {
        byte portNumber = driver.portNumber;
        // The only state accepted is STATE_OPENING (1); idle, open or busy ports are all rejected.
        if (portStates[portNumber] != STATE_OPENING)
            throw new SelbeViaException("Port being opened by another");
        connection.driver = driver;
        drivers[portNumber] = driver;
        portStates[portNumber] = SLOT_OPEN;
    }

    /**
     * Release a port.
     *
     * @param connection The based class instance
     */
    synchronized void releasePort(PortConnection connection) {
        // connection.driver must be non-null; after this call both the connection and the table no
        // longer reference the driver.
        byte portNumber = connection.driver.portNumber;
        connection.driver = null;
        drivers[portNumber] = null;
        portStates[portNumber] = STATE_IDLE;
        // Wakes any threads waiting on this manager for a port to become free.
        notifyAll();
    }
}
