package unnamed;

/**
 * A plain packet: matchesConfirm and matchesReply both return true.
 */
public final class CBusPacket extends CBusCommand
{
  /**
   * Accepts every confirmation and reply line it is offered.
   */
  public CBusPacket(CommandSource source)
  {   
    super(source);
  }
  @Override
  protected final boolean matchesConfirm(String s)
  {
    return true;
  }
  @Override
  protected final boolean matchesReply(String s)
  {
    return true;
  }
}
