package unnamed;

/**
 * The status of a port as a port driver reports it (PortDriver.getStatus): the modem signals of a
 * serial port (SerialPortStatus) or the printer lines of a parallel port (ParallelPortStatus).
 * Subclasses hold only primitive flags and copy themselves with a shallow clone().
 */
public abstract class PortStatus implements Cloneable {
}
