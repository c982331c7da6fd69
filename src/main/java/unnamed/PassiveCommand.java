package unnamed;

// Command that never matches a confirmation or a reply
class PassiveCommand extends CBusCommand
{
  /**
   * Both matchers always return false, so no incoming line ever completes this command.
   */
  public PassiveCommand(CommandSource source)
  {
    super(source);
    retryOnHash = true;
    resendAllowed = false;
  }
  @Override
  protected boolean matchesConfirm(String packetType)
  {
    return false;
  }
  @Override
  protected boolean matchesReply(String line)
  {
    return false;
  }
}
