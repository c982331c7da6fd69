package unnamed;

/**
 * Queued command that clears the labels of all keys on a unit.
 */
public final class CBusLabelSetCommand
extends QueuedCommand
{
  /**
   * Constructor.
   * @param parent associated network
   */
  public CBusLabelSetCommand(CommandSource parent)
  {
    super(parent);
    fastWrite = false;
    useNetworkFastWrite = false;
  }

  /**
   * @param c the unit address
   */
  public final void configure(int c)
  {
    data = "A3FF0027";
    packet = "\\46" + toHexByte(c) + "00" + data;
    responseLines = 0;
    // A length of 4 matches the four bytes A3 FF 00 27 in data.
    length = 4;
  }
}
