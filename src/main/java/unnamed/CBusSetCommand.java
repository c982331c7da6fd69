package unnamed;

/**
 * Queued command that clears the label of a single key on a unit.
 */
public final class CBusSetCommand
extends QueuedCommand
{
  /**
   * Constructor.
   * @param parent the parent network
   */
  public CBusSetCommand(CommandSource parent)
  {
    super(parent);
    fastWrite = false;
    useNetworkFastWrite = false;
  }

  /**
   * @param func the unit address
   * @param val the key number
   */
  public final void configure(int func, int val)
  {
    // The data is "A4FF0066" followed by the key number as a hex byte. The packet adds "\46", the
    // unit byte and "00" in front.
    data = "A4FF0066" + toHexByte(val);
    packet = "\\46" + toHexByte(func) + "00" + data;
    responseLines = 0;
    // A length of 5 matches the five bytes in data.
    length = 5;
  }
}
