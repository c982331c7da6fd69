package unnamed;

/** Class to represent a serial number. */
public final class SerialNumber
{
  /** Major part of the serial number. */
  public long major = 0xFFFFF;
  /** Minor part of the serial number. */
  public long minor = 0xFFF;

  /** Constructor. Takes a packed serial number and decodes it to the parts.
   *  @param originalSerialNo The packed serial number */
  private SerialNumber(long originalSerialNo)
  {
    try
    {
      unpack(originalSerialNo);
    }
    catch (NumberFormatException ex)
    {
      reset();
    }
  }

  /** Constructor.  Takes a packed serial number and decodes it to the parts.
   *  @param sSerialNo packed serial number as text
   */
  public SerialNumber(String sSerialNo)
  {
    // A NumberFormatException leaves the unset value FFFFF.FFF (hex), which isUnset reports.
    try
    {
      parse(sSerialNo);
    }
    catch (NumberFormatException ex)
    {
      reset();
    }
  }

  /** Constructor.  Takes a dotted serial number.
   * @param sSerialNo formatted as MAJOR.MINOR where MAJOR and MINOR are numbers
   * @param unused dummy parameter to differentiate from {@link #SerialNumber(String) wide serial number} constructor
   */
  public SerialNumber(String sSerialNo, byte unused)
  {
    try
    {
      parseDotted(sSerialNo);
    }
    catch (NumberFormatException ex)
    {
      reset();
    }
  }

  /** Pack the serial number */
  private long pack()
  {
    // Major fills bits 12 and up, minor fills bits 0 to 11. Example: major 1 and minor 2 pack to
    // 0x1002, which toHexString shows as "00001002".
    return (((major << 12) & ~0xFFF) + (minor & 0xFFF));
  }

  //Format the serial number in dotted notation.
  public final String format()
  {
    return Long.toString(major) + "." + Long.toString(minor);
  }

  //Format the serial number in dotted notation.
  @Override
  public final String toString()
  {
    return format();
  }

  //Format the serial number in hex.
  public final String toHexString()
  {
    String sHex = Long.toHexString(pack()).toUpperCase();
    // Padded to 8 digits so the text is accepted by parse.
    while (sHex.length() < 8)
      sHex = "0" + sHex
    ;
    return sHex;
  }

  /** Decode a packed serial number to a 20 bit major and a 12 bit minor portion
   * @param originalSerialNo The packed serial number
   */
  private void unpack(long originalSerialNo)
  {
    // Bits above the lowest 32 are dropped.
    minor = (originalSerialNo & 0xFFF);
    major = ((originalSerialNo >> 12) & 0xFFFFF);
  }
  /** Parses a packed serial number of exactly 8 hex digits and populates the
   * major and minor values.
   * @param sSerialNo The serial number, as 8 hex digits
   */
  private void parse(String sSerialNo)
  {
    // Exactly 8 hex digits are accepted.
    if (sSerialNo.length() < 8)
      throw new NumberFormatException("Too short for serial number")
    ;
    if (sSerialNo.length() > 8)
      throw new NumberFormatException("Too long for serial number")
    ;
    long originalSerialNo = Long.parseLong(sSerialNo, 16);
    unpack(originalSerialNo);
  }

  /** Parses a serial number in "nnnn.nnnn" format and populates the major and minor values.
   * @param sSerialNo The serial number, in format "XXXX.XXXX"
   */
  private void parseDotted(String sSerialNo)
  {
    // The shortest accepted form has one digit on each side, as in "1.2".
    if (sSerialNo == null || sSerialNo.length() < 3) throw new NumberFormatException("string too short for serial number");

    int index = sSerialNo.indexOf('.');
    if (index < 0) throw new NumberFormatException("Bad format for serial number");
    long major = Long.parseLong(sSerialNo.substring(0, index));
    long minor = Long.parseLong(sSerialNo.substring(index + 1));
    // Both parts are stored only after the range check passes, so a failure leaves the fields
    // untouched for reset.
    if (minor < 0 || minor > 0xFFF || major < 0 || major > 0xFFFFF) throw new NumberFormatException("Bad format for serial number, part too large");
    this.major = major;
    this.minor = minor;
  }

  // check to see if the serial has been set
  public final boolean isUnset()
  {
    // FFFFF.FFF (hex) is the unset marker, so a serial with both parts at their maximum also reads
    // as unset.
    if ((major == 0xFFFFF) && (minor == 0xFFF))
      return true;
    else
      return false;
  }

  /** Reset the serial number to the unset value */
  private void reset()
  {
    major = 0xFFFFF;
    minor = 0xFFF;
  }

  /** The serial number as the hex text units report (see toHexString). */
  public final String getValue()
  {
    return toHexString();
  }
}
