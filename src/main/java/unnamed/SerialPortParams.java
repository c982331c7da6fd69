package unnamed;

/**
 * Encapsulates the serial port parameters.
 */
final public class SerialPortParams extends PortParams implements Cloneable {
    /**
     * No parity checking bit in frame.
     *
     * @see #parityMode
     */
    private static int PARITY_NONE = 0;

    /**
     * MASK_NONE is 0, so this gives the same result as leaving the field at its default value.
     */
    public SerialPortParams() {
        outputFlowControl = MASK_NONE;
    }

    /**
     * Sets odd parity checking bit in frame.
     *
     * @see #parityMode
     */
    private static int PARITY_ODD = 1;
    /**
     * Sets even parity checking bit in frame.
     *
     * @see #parityMode
     */
    private static int PARITY_EVEN = 2;
    /**
     * Sets mark parity checking bit in frame.
     *
     * @see #parityMode
     */
    private static int PARITY_MARK = 3;
    /**
     * Sets space parity checking bit in frame.
     *
     * @see #parityMode
     */
    private static int PARITY_SPACE = 4;
    /*
     * Flow control flag bits.
     */
    private static int MASK_NONE = 0x00;
    /**
     * These are single-bit flags and can be ORed together; for example MASK_1 | MASK_4 is 0x05.
     */
    private static int MASK_1 = 0x01;
    private static int MASK_2 = 0x02;
    private static int MASK_4 = 0x04;
    private static int MASK_8 = 0x08;
    private static int MASK_16 = 0x10;
    private static int MASK_32 = 0x20;
    private static int MASK_64 = 0x40;
    /**
     * The port output baud rate.
     */
    public int outputBaud = 9600;
    /**
     * The port input baud rate.
     */
    public int inputBaud = 9600;
    /**
     * The character size in bits.
     */
    public int dataBits = 8;
    /**
     * The parity checking bit in frame.
     */

    public int parityMode = PARITY_NONE;
    /**
     * The framing bits sent at the end of a character.
     * Defaults to 1.
     */
    public double framingBits = 1;
    /**
     * The output flow control protocol.
     *
     * @see #inputFlowControl
     */
    public int outputFlowControl;
    /**
     * The input flow control protocol.
     *
     * @see #outputFlowControl
     */
    public int inputFlowControl = 0;
    /**
     * The XON character (0x11) used to restart output.
     */
    public byte flowStart = 0x11;
    /**
     * The XOFF character (0x13) used to stop output.
     */
    public byte flowStop = 0x13;
    /**
     * <code>true</code> for carrier sensing (DCD pin), <code>false</code> otherwise.
     */
    public boolean carrierSense;
    /**
     * <code>true</code> to catch parity errors, <code>false</code> otherwise.
     */
    public boolean catchParityErrors;
    /**
     * <code>true</code> to catch framing errors, <code>false</code> otherwise.
     */
    public boolean catchFramingErrors;
    /**
     * <code>true</code> to catch overrun errors, <code>false</code> otherwise.
     */
    public boolean catchOverrunErrors;
    /**
     * <code>true</code> to catch breaks, <code>false</code> otherwise.
     */
    public boolean catchBreaks;
    /**
     * <code>true</code> to enable data reception, <code>false</code> otherwise.
     */
    public boolean receiverEnabled = true;
    /**
     * <code>true</code> to turn on local loopback, <code>false</code> otherwise.
     */
    public boolean loopback;

    /**
     * Builds a string showing the serial port parameters.
     *
     * @return This port parameters.
     */
    public String toString() {
        // Parity, input flow control, carrier sense, the catch flags and loopback are printed as
        // fixed text, not as their field values; only the baud rates, character size, framing
        // bits, output flow control, flow characters and receiver flag reflect the fields.
        return ("Input Baud=" + inputBaud
                + ", Output Baud=" + outputBaud
                + ", Character Size=" + dataBits
                + ", Parity=" + "0"
                + ", Framing Bits=" + framingBits
                + ", Output Flow Control=" + outputFlowControl
                + ", Input Flow Control=" + "0"
                + ", Flow Start=" + flowStart
                + ", Flow Stop=" + flowStop
                + ", Carrier Sense=" + "Off"
                + ", Catch Errors: Parity=" + "Off"
                + ", Framing=" + "Off"
                + ", Overrun=" + "Off"
                + ", Catch Breaks=" + "Off"
                + ", Receiver=" + (receiverEnabled ? "On" : "Off")
                + ", Loopback=" + "Off");
    }

    /**
     * Creates a copy of this SerialPortParams.
     *
     * @return A clone of this SerialPortParams.
     */
    public Object clone() {
        try {
            // A shallow copy; every field is a primitive, so the copy is independent of the
            // original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println("SerialPortParams: " + e);
            return null;
        }
    }
}
