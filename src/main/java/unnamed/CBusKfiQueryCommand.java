package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;

/**
 * Sends a query to a unit and matches its reply.
 */
public final class CBusKfiQueryCommand
extends AbstractDataCommand
{
  /**
   * Address of the unit to query.
   */
  private int unitAddress;

  /**
   * Constructor.
   * @param network the network
   */
  public CBusKfiQueryCommand(CommandSource network)
  {
    super(network);
  }

  /**
   * @param a unit address
   */
  public final void setUnitAddress(int a)
  {
    this.unitAddress = a;

    // This is the query sent by super.transmit, and exactly one response line is expected.
    packet = "\\46" + toHexByte(a) +"00213D";
    setResponseLines(1);
    setExpectsResponse(true);
    retryOverride = 0;
  }

  /**
   * Sends the setup data to the unit, then transmits the command.
   */
  @Override
  public final void transmit(int count)
  throws CBusCommandException
  {
    int[] data = new int[1];
    data[0] = 0x09;
    clear();
    // The three setup frames go out in this order before the query. Each must get a response or
    // sendCommand throws, and the later frames and the query are then not sent.
    sendCommand(context, unitAddress, 0xff, data);

    data = new int[3];
    data[0] = 0x82;
    data[1] = 0x00;
    data[2] = 0x1c;
    clear();
    sendCommand(context, unitAddress, 0xff, data);

    data = new int[3];
    data[0] = 0x84;
    data[1] = 0x04;
    data[2] = 0xff;
    clear();
    sendCommand(context, unitAddress, 0xff, data);

    super.transmit(count);
  }

  /**
   * @param packet packet to check
   * @return true if matching, false if not
   */
  @Override
  protected final boolean matchesReply(String packet)
  {
    // A reply needs at least 12 characters and type 6. Characters 2-3 must name the queried unit,
    // and the data from character 8 must start "8D3D80". replyFlag is set only on a full match.
    if (packet.length() < 12)
      return false;
    if (!hasType6(packet))
      return false;
    int targetUnit = parseHexByte(packet.substring(2,4));
    if (targetUnit != unitAddress)
      return false;
    String data = packet.substring(8);
    if (!matchResponse(data))
      return false;

    replyFlag = true;
    return true;
  }

  /**
   * @param packet the packet to check
   * @return true if matching, false if not
   */
  @Override
  protected final boolean matchesConfirm(String packet)
  {
    if (packet.length() < 8)
      return false;
    return matchResponse(packet);
  }

  /**
   * @param packet the packet to check
   * @return true if matching, false if not
   */
  @Override
  public final boolean matchResponse(String packet)
  {
    // data should start with "8D3D80"
    if (packet.substring(0,6).equalsIgnoreCase("8D3D80"))
      return true;
    // Callers must pass at least 6 characters; both callers check a larger minimum length first.
    return false;
  }

  /**
   * Decodes the nibbles of four data bytes from the specified packet.
   * @param packet the packet to parse
   * @return array of nibbles, least significant first, or null if the packet is too short
   */
  public static int[] parseNibbles(String packet)
  {
    int[] rc = new int[8];
    // 22 characters are needed because four bytes are read from characters 14 to 21.
    if ((packet == null) || (packet.length() < 22))
      return null;

    // get the data
    int b1 = parseHexByte(packet.substring(14, 16));
    int b2 = parseHexByte(packet.substring(16, 18));
    int b3 = parseHexByte(packet.substring(18, 20));
    int b4 = parseHexByte(packet.substring(20, 22));

    // decode and return
    rc[0] =  b1 & 0x0f;
    // For example, b1 = 0x3A gives rc[0] = 0xA and rc[1] = 0x3. This low-first order is the same
    // one CBusLabelExtendedCommand.configure packs.
    rc[1] = (b1 & 0xf0) >>4;
    rc[2] =  b2 & 0x0f;
    rc[3] = (b2 & 0xf0) >>4;
    rc[4] =  b3 & 0x0f;
    rc[5] = (b3 & 0xf0) >>4;
    rc[6] =  b4 & 0x0f;
    rc[7] = (b4 & 0xf0) >>4;
    return rc;
  }
}
