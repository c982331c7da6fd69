package unnamed;

// Command addressed to a unit by serial number; records the channel
// reported in a matching reply
public final class ReaddressCommand extends CBusCommand
{
  /**
   * Stays -1 when no confirmation carried a channel.
   */
  public int channel = -1;  //The result, the channel number
  private String serialPrefix;

  public ReaddressCommand()
  {
    super(null);
  }

  @Override
  public final void reset()
  {
    super.reset();
    channel = -1;
  }

  public final void initFor(SerialNumber serialno, int context)
  {
    String serialNoText;
    String channelText;

    reset();
    this.contextId = context;
    // The context value is sent as the channel byte.
    channelText = toHexByte(context);
    serialNoText = "00";
    // "00" plus the 8-digit serial. It is matched against characters 2 to 11 of the confirmation.
    serialPrefix = serialNoText + serialno.toHexString();
    serialNoText += serialno.toHexString() + channelText;
    // The checksum makes the body bytes plus the checksum sum to zero modulo 256. Example: a byte
    // sum of 0x34 gives a checksum of 0xCC.
    int value = sumHexBytes(serialNoText) & 0xFF;  //Calc cksum and convert signed to unsigned value
    value = ((value ^ 0xFF) + 1) & 0xFF;  //Two's complement
    String strChecksum = CBusCommand.toHexByte(value);  //Return as string
    this.packet = "\\05FF000F" +
               serialNoText + strChecksum;
    expectsResponse = true;
    responseLines = 1;
    setTimeout(2000);
    retryOverride = 0;
  }

  @Override
  protected final boolean matchesConfirm(String confirm)
  {
    if (confirm == null) return false;
    if (confirm.length() < 16) return false;
    // A type 6 confirmation carries the channel in characters 2 and 3, and its first 8 characters
    // are removed before the type check.
    if (hasType6(confirm))
    {
      replyFlag = true;
      channel = parseHexByte(confirm.substring(2, 4));
      confirm = confirm.substring(8, confirm.length());
    }
    else
      channel = -1;

    int type;
    try
    {
      type = parseHexByte(confirm.substring(0, 2));

    }
    catch (NumberFormatException e)
    {
      return false;  //Not a valid hex number
    }
    // Only type 0x87 with this command's serial prefix matches.
    if (type != 0x87) return false;
    if (!confirm.substring(2, 12).equals(serialPrefix))
      return false;
    else
    {
      replyPending = true;
      return true;
    }
  }
  @Override
  protected final boolean matchesReply(String reply)
  {
    return false;
  }
  public final int notifyOutcome()
  {
    return channel;
  }
}
