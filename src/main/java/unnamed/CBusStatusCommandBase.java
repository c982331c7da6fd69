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
}
