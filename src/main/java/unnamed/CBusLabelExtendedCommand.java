package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;

/**
 * Sends four bytes, each built from two nibbles, to a unit.
 */
public final class CBusLabelExtendedCommand
extends AbstractDataCommand
{
  /**
   * Address of the target unit.
   */
  public int unitAddress;

  /**
   * Each field packs two 4-bit values into one byte.
   */
  public int firstPair;
  public int secondPair;
  public int thirdPair;
  public int fourthPair;

  /**
   * Constructor.
   * @param parent the parent network
   */
  public CBusLabelExtendedCommand(CommandSource parent)
  {
    super(parent);
  }

  public final void configure(int a, int i, int j, int k, int l, int i1, int j1, int k1, int l1)
  {
    // Only the low 4 bits of each value are kept. For example, i = 0x13 and j = 0x5 give firstPair
    // 0x53.
    this.unitAddress = a;

    // low nibble first, high nibble second
    this.firstPair = ((i & 0x0f)    )
        +  ((j & 0x0f) << 4);
    this.secondPair = ((k & 0x0f)    )
        +  ((l & 0x0f) << 4);
    this.thirdPair = ((i1 & 0x0f)    )
        +  ((j1 & 0x0f) << 4);
    this.fourthPair = ((k1 & 0x0f)    )
        +   ((l1 & 0x0f) << 4);
  }

  @Override
  public final void transmit(int j)
  throws CBusCommandException
  {
    int[] data = new int[1];
    data[0] = 9;
    clear();
    // Four frames go out in fixed order: 0x09, two 0x84 frames carrying the pairs, then 0x6B 0xAC.
    // A frame without a response throws, so the later frames are not sent.
    sendCommand(context, unitAddress, 255, data);

    data = new int[3];
    data[0] = 0x84;
    data[1] = this.firstPair;
    data[2] = this.secondPair;

    clear();
    sendCommand(context, this.unitAddress, 255, data);
    data = new int[3];

    data[0] = 0x84;
    data[1] = this.thirdPair;
    data[2] = this.fourthPair;

    clear();
    sendCommand(context, this.unitAddress, 255, data);
    data = new int[2];

    data[0] = 0x6b;
    data[1] = 0xac;

    clear();
    sendCommand(context, this.unitAddress, 255, data);
  }

  /**
   * @param s the packet to check
   * @return true if matching, false if not
   */
  @Override
  public final boolean matchResponse(String s)
  {
    // All three matchers return false, so no packet is matched as a reply or confirmation for this
    // command.
    return false;
  }

  /**
   * @param s the packet to check
   * @return true if matching, false if not
   */
  @Override
  protected final boolean matchesReply(String s)
  {
    return false;
  }

  /**
   * @param s the packet to check
   * @return true if matching, false if not
   */
  @Override
  protected final boolean matchesConfirm(String s)
  {
    return false;
  }
}
