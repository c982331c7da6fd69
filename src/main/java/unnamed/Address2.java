/*
 * Holds a serial number as a 20-bit high part and a 12-bit low part. It reads the number from hex
 * text or from "high.low" decimal text, and writes it back as dotted decimal or as zero-padded
 * decimal of the packed value.
 */
package unnamed;

public final class Address2
{
  public long lowPart;
  public long highPart;

  /**
   * Only characters 4 to 11 are read, as one 32-bit hex value: the low 12 bits go to lowPart and
   * the next 20 bits to highPart. For example, "0000ABCDE123" gives 0xABCDE123, so lowPart is
   * 0x123 and highPart is 0xABCDE.
   */
  public final void parseHex(String cbusFormattedHex, int offs)
  {
    if (cbusFormattedHex.length() < 12) {
      throw new NumberFormatException("Too small for serial number");
    }
    long rawSerial = Long.parseLong(cbusFormattedHex.substring(4, 12), 16);
    
    this.lowPart = (rawSerial & 0xFFF);
    this.highPart = (rawSerial >> 12 & 0xFFFFF);
  }

  public final void parse(String sqa)
  {
    if ((sqa == null) || (sqa.length() < 3)) {
      throw new NumberFormatException("string too short for serial number");
    }
    int divider;
    if ((divider = sqa.indexOf('.')) < 0) {
      throw new NumberFormatException("Bad format for serial number");
    }
    this.highPart = Long.parseLong(sqa.substring(0, divider));
    this.lowPart = Long.parseLong(sqa.substring(divider + 1));
    // These are the same widths that parseHex produces: lowPart must be 0..4095 (12 bits) and
    // highPart 0..1048575 (20 bits).
    if ((this.lowPart < 0L) || (this.lowPart > 4095L) || (this.highPart < 0L) || (this.highPart > 1048575L)) {
      throw new NumberFormatException("Bad format for serial number, part too large");
    }
  }

  @Override
  public final String toString()
  {
    return Long.toString(this.highPart) + '.' + Long.toString(this.lowPart);
  }

  private long packedValue()
  {
    return (this.highPart << 12 & 0xFFFFF000) + (this.lowPart & 0xFFF);
  }


  /**
   * Packs the high part above the 12 low bits and prints the result in decimal, left-padded with
   * zeros to at least eight characters; high 1 and low 2 give 4098, printed as "00004098".
   */
  public final String toPaddedString()
  {
    String s = Long.toString((this.highPart << 12 & 0xFFFFF000) + (this.lowPart & 0xFFF));
    while (s.length() < 8) {
      s = "0" + s;
    }
    return s;
  }
}
