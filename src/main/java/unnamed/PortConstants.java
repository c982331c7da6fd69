/*
 * Gathers the driver's named numbers as private static fields of one final class, grouped by name
 * prefix: command codes, baud-rate codes, error, state, timeout, line, receive, transmit and
 * direction values, and single-bit flags. None of the fields is final, so each is a class variable
 * assigned once when the class is initialized rather than a compile-time constant. The BAUD_CODE
 * values carry the same numbers that PortChannel.baudCode() returns for the same rates.
 */
package unnamed;

// PortConstants.java - Driver constants

final class PortConstants {

    /**
     * Plain int and byte fields. Because they lack final, a switch case label cannot name them; a
     * case label must be a constant expression.
     */
    private static int                   DEFAULT_BUFFER_COUNT   = 8;
    private static byte                  STATUS_OK              = 0;

    // FAS command codes

    private static byte                  CMD_RESET              = 1;
    /**
     * The command codes run from 1 through 24 in steps of one. Byte literals in this range need no
     * cast.
     */
    private static byte                  CMD_RESET_ACK          = 2;
    private static byte                  CMD_ENABLE             = 3;
    private static byte                  CMD_ENABLE_ACK         = 4;
    private static byte                  CMD_SET_FLOW           = 5;
    private static byte                  CMD_SET_MODEM          = 6;
    private static byte                  CMD_STATUS             = 7;
    private static byte                  CMD_MODEM_ACK          = 8;
    private static byte                  CMD_MODEM_REQ          = 9;
    private static byte                  CMD_BREAK              = 10;
    private static byte                  CMD_BREAK_ACK          = 11;
    private static byte                  CMD_PURGE              = 12;
    private static byte                  CMD_PURGE_ACK          = 13;
    private static byte                  CMD_FLUSH              = 14;
    private static byte                  CMD_FLUSH_ACK          = 15;
    private static byte                  CMD_WRITE              = 16;
    private static byte                  CMD_READ               = 17;
    private static byte                  CMD_RECEIVE            = 18;
    private static byte                  CMD_XON                = 19;
    private static byte                  CMD_XOFF               = 20;
    private static byte                  CMD_EXT_PARAMS         = 21;
    private static byte                  CMD_EXT_PARAMS_ACK     = 22;
    private static byte                  CMD_KEEPALIVE          = 23;
    private static byte                  CMD_ERROR              = 24;

    /**
     * A byte field can take an int literal directly only when the literal lies within -128..127. A
     * value of 100 fits; anything above 127 needs an explicit cast, as the 0x80 and 0xff fields
     * further down show.
     */
    private static byte                  CODE_FIFTY             = 50;
    private static byte                  CODE_FIFTY_ONE         = 51;
    private static byte                  CODE_HUNDRED           = 100;
    private static byte                  BAUD_CODE_75           = 0;
    /**
     * The value -128 has the same eight bits as (byte)0x80, the value held by FLAG_HIGH, SEL_HIGH,
     * CTL_HIGH and OPT_HIGH below.
     */
    private static byte                  HIGH_BIT               = -128;
    private static byte                  BAUD_CODE_110          = 1;
    private static byte                  BAUD_CODE_150          = 2;
    private static byte                  BAUD_CODE_300          = 3;
    private static byte                  BAUD_CODE_600          = 4;
    private static byte                  BAUD_CODE_1200         = 5;
    private static byte                  BAUD_CODE_1800         = 6;
    private static byte                  BAUD_CODE_2000         = 7;
    private static byte                  BAUD_CODE_2400         = 8;
    private static byte                  BAUD_CODE_4800         = 9;
    private static byte                  BAUD_CODE_9600         = 10;
    private static byte                  BAUD_CODE_19200        = 11;
    private static byte                  BAUD_CODE_38400        = 12;
    private static byte                  BAUD_CODE_57600        = 13;
    private static byte                  BAUD_CODE_76800        = 14;
    /**
     * Code 15 is the largest baud code that fits in four bits. PortChannel.setParams() packs two
     * such codes into one byte as (in << 4) | out. For example, 9600 in and out gives 10 << 4 | 10
     * = 0xAA.
     */
    private static byte                  BAUD_CODE_115200       = 15;

    /**
     * These fields are int, unlike the byte command and baud codes, so comparing them with a byte
     * read from a message promotes the byte to int first.
     */
    private static int                   ERROR_NONE             = 0;
    private static int                   ERROR_PARITY           = 1;
    private static int                   ERROR_OVERRUN          = 2;
    private static int                   ERROR_FRAMING          = 2;
    private static int                   ERROR_BREAK            = 3;
    private static int                   ERROR_DUMPED           = 2;

    /**
     * The port state numbers here are local to this class. PortChannel tests link.portStates
     * against its own literals, 0, 2 and 4.
     */
    private static int                   PORT_STATE_CLOSED      = 3;
    private static int                   PORT_STATE_OPENING     = 4;
    private static int                   PORT_STATE_OPEN        = 5;
    private static int                   PORT_STATE_CLOSING     = 2;
    private static int                   PORT_STATE_FAILED      = 3;
    private static int                   PORT_STATE_READY       = 2;
    private static int                   PORT_STATE_BUSY        = 6;

    private static int                   TIMEOUT_ZERO           = 2;
    private static int                   TIMEOUT_SHORT          = 3;
    private static int                   TIMEOUT_MEDIUM         = 6;
    private static int                   TIMEOUT_LONG           = 7;

    private static int                   LINE_IDLE              = 2;
    private static int                   LINE_BUSY              = 3;
    private static int                   LINE_BREAK             = 4;
    private static int                   LINE_ERROR             = 5;
    private static int                   LINE_RESET             = 6;
    private static int                   LINE_SYNC              = 7;

    private static int                   RX_IDLE                = 2;
    private static int                   RX_ACTIVE              = 3;
    private static int                   RX_FULL                = 4;
    private static int                   RX_ERROR               = 5;
    private static int                   RX_DRAIN               = 6;
    private static int                   RX_RESET               = 7;

    private static int                   TX_IDLE                = 2;
    private static int                   TX_ACTIVE              = 3;

    private static int                   DIR_IN                 = 2;
    private static int                   DIR_OUT                = 3;
    private static int                   DIR_BOTH               = 4;

    /**
     * The FAS_ values run 0 through 22 without gaps. They are byte fields, so sums or shifts of
     * them yield int and need a cast back to byte.
     */
    private static byte                  FAS_NONE               = 0;           
    private static byte                  FAS_RESET              = 1;
    private static byte                  FAS_ENABLE             = 2;
    private static byte                  FAS_SETPARAMS          = 3;
    private static byte                  FAS_FLOW               = 4;
    private static byte                  FAS_MODEM              = 5;
    private static byte                  FAS_STATUS             = 6;
    private static byte                  FAS_BREAK              = 7;
    private static byte                  FAS_PURGE              = 8;
    private static byte                  FAS_FLUSH              = 9;
    private static byte                  FAS_WRITE          = 10; 
    private static byte                  FAS_READ           = 11;
    private static byte                  FAS_XON                = 12;
    private static byte                  FAS_XOFF               = 13;
    private static byte                  FAS_EXT_PARAMS         = 14;
    private static byte                  FAS_KEEPALIVE          = 15;
    private static byte                  FAS_ACK    = 16;
    private static byte                  FAS_NAK    = 17;
    private static byte                  FAS_BUSY   = 18;
    private static byte                  FAS_DONE   = 19;
    private static byte                  FAS_TIMEOUT                = 20;
    private static byte                  FAS_CANCEL                 = 21;
    private static byte                  FAS_ERROR  = 22;

    /**
     * These codes are above 15, so they cannot share one byte. PortChannel.setParams() switches to
     * command 24 for them and writes the output and input codes into separate bytes 6 and 7.
     */
    private static byte                  BAUD_CODE_153600       = 24;
    private static byte                  BAUD_CODE_230400       = 34;
    private static byte                  BAUD_CODE_307200       = 41;
    private static byte                  BAUD_CODE_460800       = 47;

    /**
     * Casting 0xff to byte keeps the low eight bits and stores -1. Compared against the int
     * literal 0xff, this field promotes to -1 and does not match 255 unless it is masked with &
     * 0xff first.
     */
    private static byte                  NO_BAUD                = (byte)0xff;
    private static byte                  FLAG_ONE               = 0x01;
    private static byte                  FLAG_TWO               = 0x02;
    /**
     * (byte)0x80 stores -128, the sign bit of a byte. OR-ing it into a byte sets the top bit, as
     * PortChannel does with | 0x80 when it enables status reporting and with cmdFlow[3] |= 0x80.
     */
    private static byte                  FLAG_HIGH              = (byte)0x80;
    private static byte                  MODE_ZERO              = 0x00;
    private static byte                  MODE_ONE               = 0x01;
    private static byte                  MODE_TWO               = 0x02;
    private static byte                  MODE_THREE             = 0x03;
    private static byte                  MASK_NONE              = 0x00;
    private static byte                  MASK_ONE               = 0x01;
    private static byte                  MASK_TWO               = 0x02;
    private static byte                  LEVEL_ZERO             = 0x00;
    private static byte                  LEVEL_ONE              = 0x01;
    private static byte                  LEVEL_TWO              = 0x02;
    private static byte                  SEL_ONE                = 0x01;
    private static byte                  SEL_THREE              = 0x03;
    /**
     * Like FLAG_HIGH, this holds -128 after the cast. Testing it with a shifted or masked int
     * needs & 0xff, or the sign extension makes the comparison fail.
     */
    private static byte                  SEL_HIGH               = (byte)0x80;
    private static byte                  BIT_ONE                = 0x01;
    private static byte                  BIT_TWO                = 0x02;
    private static byte                  BIT_FOUR               = 0x04;
    private static byte                  CTL_ONE                = 0x01;
    private static byte                  CTL_TWO                = 0x02;
    private static byte                  CTL_FOUR               = 0x04;
    private static byte                  CTL_EIGHT              = 0x08;
    /**
     * The CTL_ values are single bits, 1, 2, 4 and 8, plus the top bit, so any set of them can be
     * combined with | and tested with & without overlap.
     */
    private static byte                  CTL_HIGH               = (byte)0x80;
    private static byte                  OPT_ZERO               = 0x00;
    private static byte                  OPT_ONE                = 0x01;
    private static byte                  OPT_TWO                = 0x02;
    /**
     * Same cast rule as the other 0x80 fields: the stored value is -128, not 128.
     */
    private static byte                  OPT_HIGH               = (byte)0x80;
}
