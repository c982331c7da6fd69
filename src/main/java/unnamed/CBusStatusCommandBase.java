package unnamed;

// Command that never matches a confirmation or a reply; created without a source
public class CBusStatusCommandBase extends CBusCommand
{
  /**
   * The source argument is ignored; the superclass always receives null.
   */
  public CBusStatusCommandBase(CommandSource source)
  {   
    super(null);
  }
  @Override
  protected final boolean matchesConfirm(String s)
  {
    return false;
  }
  @Override
  protected final boolean matchesReply(String s)
  {
    return false;
  }

  /** The command text; it becomes the packet when sent. */
  protected String payload = null;
  /** The interface confirms the command, and sending waits for that. */
  protected boolean acknowledge = false;
  /** A checksum byte is added when sent. */
  protected boolean checked = true;

  @Override
  public void send() throws com.brinono.cgate.cbus.core.CBusCommandException
  {
    if (payload != null)
    {
      packet = payload;
    }
    useChecksum = checked;
    setAwaitingConfirm(acknowledge);
    super.send();
  }
}
