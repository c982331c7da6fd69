/*
 * Keeps a level of 0..3, where any value above 0 counts as active and 3 counts as the maximum.
 */
package unnamed;

public final class Latch
{
  public byte level;

  public final boolean isActive()
  {
    return level > 0;
  }

  public final boolean isMax()
  {
    return level == 3;
  }

  public final void reset()
  {
    level = 0;
  }

  /**
   * Clamps the value before storing it, so 5 is stored as 3 and -2 as 0.
   */
  public final void setLevel(byte lev)
  {
    if (lev < 0) {
      lev = 0;
    }
    if (lev > 3) {
      lev = 3;
    }
    level = lev;
  }

  public final void copyFrom(Latch hint)
  {
    level = hint.level;
  }

  public final byte getLevel()
  {
    return level;
  }
}
