/*
 * Holds one 2-bit state per unit, together with a flag for whether a decoded reply set it.
 * readMmiBlocks folds complete per-read sets into one total with merge.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworkException;

public final class MmiResultSet
{
  public byte[] values = null;
  
  private boolean[] assigned = null;
  public int count = 0;

  public MmiResultSet(int numberOfUnits)
  {
    this.count = numberOfUnits;
    this.values = new byte[this.count];
    this.assigned = new boolean[this.count];
    
    clear();
  }

  private void clear()
  {
    for (int i = 0; i < this.count; i++)
    {
      this.values[i] = 0;
      this.assigned[i] = false;
    }
  }

  /**
   * Clamps the state to 0..3 and marks the unit as set; a unit number outside 0..count-1 throws
   * ArrayIndexOutOfBoundsException.
   */
  final void set(int unitNumber, byte sector)
  {
    if (sector < 0) {
      sector = 0;
    }
    if (sector > 3) {
      sector = 3;
    }
    this.values[unitNumber] = sector;
    this.assigned[unitNumber] = true;
  }

  public final byte get(int unitNumber)
  {
    return this.values[unitNumber];
  }

  public final boolean isOn(int unitNumber)
  {
    return this.values[unitNumber] > 0;
  }

  public final boolean isFull(int unitNumber)
  {
    return this.values[unitNumber] == 3;
  }

  /**
   * True only if every unit has been set by a decoded reply.
   */
  private boolean allSet()
  {
    boolean b = true;
    for (int i = 0; i < this.count; i++) {
      b &= this.assigned[i];
    }
    return b;
  }

  /**
   * Rejects a null hint, or one with any unit never set. It then copies a hint value only where
   * the hint is nonzero and this unit is not already 3. For example, 2 with hint 1 becomes 1, 3
   * stays 3, and a hint of 0 leaves the value alone.
   */
  final void merge(MmiResultSet hint)
    throws CBusNetworkException
  {
    if (hint == null) {
      throw new CBusNetworkException("Null MMI results");
    }
    MmiResultSet subresults = hint;
    boolean assignedFlags = true;
    for (int i = 0; i < subresults.count; i++) {
      assignedFlags &= subresults.assigned[i];
    }
    if (!assignedFlags) {
      throw new CBusNetworkException("Incomplete MMI results");
    }
    for (int j = 0; j < this.count; j++)
    {
      if ((!isFull(j)) && (hint.isOn(j))) {
        this.values[j] = hint.values[j];
      }
      this.assigned[j] = true;
    }
  }

  public final int getCount()
  {
    return this.count;
  }
}
