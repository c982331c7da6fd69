package unnamed;

/**
 * Holds the MMI values aggregated from a status read.
 */
public final class MmiResponse
{
  /**
   * Values contained in this response; each element represents a single address,
   * from 0 up to 255.
   */
  public byte[] values;

  private MmiCommand owner;

  /**
   * Constructor.
   */
  public MmiResponse(MmiCommand o)
  {
    // 256 slots cover addresses 0 to 255. The owner argument is not stored.
    values = new byte[256];
  }

  private void setByte(int o, byte v)
  {
    values[o] = v;
  }

  /**
   * @param address group or MMI address
   * @param value the value to store
   */
  protected final void setValue(int address, int value)
  {
    // Only the low 8 bits of value are kept. An address outside 0-255 throws
    // ArrayIndexOutOfBoundsException.
    values[address] = (byte)value;
  }

  /**
   * Returns the value currently associated with the specified address, or throws ArrayIndexOutOfBounds if the address is out of range (0-255).
   * @param address group or MMI address
   * @return the current value
   */
  public final byte getValue(int address)
  {
    return (values[address]);
  }

  /**
   * Returns true if the value for the specified address is not zero.
   * @param address group or MMI address
   * @return true if set
   */
  public final boolean isSet(int address)
  {
    // A slot never written and one written with 0 both read as unset.
    return (values[address] != 0);
  }

  /**
   * Returns true if the value at the index is 3. Throws an exception if the index is out of range.
   * @param index the index, from 0 to 255
   * @return true if marked, false if not
   */
  private boolean isMarked(int index)
  {
    return (values[index] == 3);
  }

  /**
   * Returns true if one or more values are 3; false if not.
   * @return true if marked, false if not
   */
  private boolean hasMarked()
  {
    // Stops at the first slot holding 3. Otherwise all 256 slots are scanned.
    for (int i = 0; i <= 255; i++)
      if (values[i] == 3)
        return true;
    return false;
  }
}
