/*
 * Holds one programming-block entry: a type (none, memory or identify), an address and data
 * values. It is built directly or parsed from a type name and hex text, and can be turned back
 * into hex. Any address or data parse failure sets the type to none.
 */
package unnamed;

public final class ProgramBlockEntry
{
  private static int TYPE_NONE = 0;
  private static int TYPE_MEMORY = 1;
  private static int TYPE_IDENTIFY = 2;
  int type;
  int address;
  public int[] data;

  public ProgramBlockEntry(int entryType, int addr, int[] dat)
  {
    this.type = entryType;
    this.address = addr;
    this.data = dat;
  }

  /**
   * Type names match regardless of case, and unknown names give none. A bad address gives none and
   * address 0 while data parsing still runs. Data is read after trimming as hex digit pairs,
   * dropping an odd last digit; a bad pair also nulls the data and returns. For example, " 0a1Fz"
   * gives {0x0A, 0x1F}.
   */
  public ProgramBlockEntry(String entryTypeName, String addrHexStr, String dataHexStr)
  {
    if (entryTypeName.equalsIgnoreCase("identify")) {
      this.type = TYPE_IDENTIFY;
    } else if (entryTypeName.equalsIgnoreCase("memory")) {
      this.type = TYPE_MEMORY;
    } else {
      this.type = TYPE_NONE;
    }
    try
    {
      this.address = Integer.parseInt(addrHexStr, 16);
    }
    catch (NumberFormatException e)
    {
      this.type = TYPE_NONE;
      this.address = 0;
    }
    int len = (dataHexStr = dataHexStr.trim()).length() / 2;
    this.data = new int[len];
    for (int i = 0; i < len; i++) {
      try
      {
        this.data[i] = Integer.parseInt(dataHexStr.substring(i << 1, (i << 1) + 2), 16);
      }
      catch (NumberFormatException e)
      {
        this.type = TYPE_NONE;
        this.address = 0;
        this.data = null;
        return;
      }
    }
  }

  /**
   * Keeps only the low 8 bits of the address, as a single byte.
   */
  private byte[] getAddressBytes()
  {
    byte[] addr = new byte[1];
    addr[0] = toByte(this.address);
    return addr;
  }

  /**
   * Lowercase hex without padding, so 26 gives "1a".
   */
  public final String getAddressHex()
  {
    return Integer.toString(this.address, 16);
  }

  private byte[] getDataBytes()
  {
    byte[] dat = new byte[this.data.length];
    for (int i = 0; i < this.data.length; i++) {
      dat[i] = toByte(this.data[i]);
    }
    return dat;
  }

  /**
   * Writes two lowercase digits per value, with a leading zero below 16, so {10, 255} gives
   * "0aff"; null data gives an empty string.
   */
  public final String getDataHex()
  {
    StringBuffer s = new StringBuffer();
    if (this.data == null) {
      return "";
    }
    for (int i = 0; i < this.data.length; i++)
    {
      int b;

      String hex = Integer.toString(b = this.data[i], 16);
      if (b < 16) {
        s.append("0");
      }
      s.append(hex);
    }
    return new String(s);
  }

  private int getAddress()
  {
    return this.address;
  }

  public final int[] getData()
  {
    return this.data;
  }

  public final String getTypeName()
  {
    String typeName;

    if (this.type == TYPE_IDENTIFY) {
      typeName = "identify";
    } else if (this.type == TYPE_MEMORY) {
      typeName = "memory";
    } else {
      typeName = "none";
    }
    return typeName;
  }


  /**
   * True only when both the type and the address are equal.
   */
  private boolean matchesTypeAndAddress(int t, int addr)
  {
    boolean matches = (this.type == t) && (this.address == addr);
    return matches;
  }

  /**
   * Keeps the low 8 bits, so 300 becomes 44.
   */
  private static byte toByte(int i)
  {
    return (byte)i;
  }
}
