package unnamed;

/**
 * The settings of a port as a port driver keeps them (PortDriver.getParams); SerialPortParams
 * holds those of a serial port. Subclasses hold only primitive fields and copy themselves with a
 * shallow clone().
 */
public abstract class PortParams implements Cloneable {
}
