package unnamed;

/**
 * A data holder for serial port status.
 * <p>
 * Encapsulates the modem control signals of a serial port.
 */
final public class SerialPortStatus extends PortStatus implements Cloneable {
    /**
     * rts and dtr are printed as outputs, cts, dsr and dcd as inputs.
     */
    public boolean rts;
    public boolean cts;
    public boolean dtr;
    public boolean dsr;
    public boolean dcd;


    /**
     * Constructor. The returned status object has all elements set to <code>false</code>.
     */
    public SerialPortStatus() {
        rts = false;
        cts = false;
        dtr = false;
        dsr = false;
        dcd = false;
    }

    /**
     * Builds a string showing the serial port status.
     *
     * @return The RTS(Request To Send), CTS(Clear To Send), DTR(Data Terminal
     * Ready), DSR(Data Set Ready), and DCD(Carrier) status.
     */
    public String toString() {
        return ("RTS Out=" + (rts ? "On" : "Off")
                + ", CTS In=" + (cts ? "On" : "Off")
                + ", DTR Out=" + (dtr ? "On" : "Off")
                + ", DSR In=" + (dsr ? "On" : "Off")
                + ", DCD In=" + (dcd ? "On" : "Off"));
    }

    /**
     * Creates a copy of this SerialPortStatus.
     *
     * @return A clone of this SerialPortStatus.
     */
    public Object clone() {
        try {
            // A shallow copy of primitive flags only, so the copy is fully independent.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println("SerialPortStatus: " + e);
            return null;
        }
    }


}
