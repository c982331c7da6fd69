package unnamed;

/**
 * Command that watches replies for one encoded value and records whether
 * the reported level changed.
 */
public class LightLevelCommand extends CBusCommand
{
  private String encodedLevel = ""; //Hex byte this command matches in replies
  public boolean changed = false; //Whether the value changed

  boolean ready = true;  //Cleared by clearReady()
  private int lastLevel = 0;

  public LightLevelCommand()
  {
    super(null);
  }

  @Override
  public final void reset()
  {
    super.reset();
    changed = false;
    ready = true;
    lastLevel = 0;
  }

  /**Specify which value this command will recognise.  Must be called
   * before send if the command is to work properly.
   * @param level value encoded into the request
   */
  public final void isExtended(int level)
  {
    reset();
    encodedLevel = toHexByte(level);
    // The request is "\05FF00FA", then the level byte, then "00". Seven response lines are
    // expected.
    packet = "\\05FF00FA" + encodedLevel + "00";
    expectsResponse = true;
    responseLines = 7;
  }

  /**
   * @return boolean whether the level changed
   */
  public final boolean notifyOutcome()
  {
    return changed;
  }

  // Clears the ready flag; the argument is ignored
  public final void clearReady(boolean down)
  {
    // ready only affects the replyPending test in matchesConfirmLine.
    ready = false;
  }

  @Override
  protected final boolean matchesConfirm(String code)
  {
    return true;
  }

  @Override
  protected final boolean matchesReply(String line)
  {
    return true;
  }

  @Override
  final boolean matchesConfirmLine(SeekerReply cmd)
  {
    if (cmd == null) return false;
    String confirm = cmd.text;
    if (confirm == null) return false;
    int len = confirm.length();
    if (len < cmd.dataOffset + 5) return false;
    int type = 1;
    try
    {
      type = parseHexByte(confirm.substring(cmd.dataOffset, cmd.dataOffset + 2));
    }
    catch (NumberFormatException e)
    {
      return false;  //Not a valid hex number, so it does not count as an action code
    }

    // Codes below C0 hex are not level reports.
    if (type < 0xC0) return false;
    int group = 1;
    // For C0 to DF, group is the code minus C0 and type is 2. For E0 and above, group is the code
    // minus E0, type is 3, and a byte that must be "00" follows.
    if (type < 0xE0)
    {
      group = type - 0xC0;
      type = 2;
    }
    else
    {
      group = type - 0xE0;
      type = 3;
      // This moves dataOffset on the message itself, so the change persists after return.
      cmd.dataOffset += 2;

      if (!confirm.substring(cmd.dataOffset, cmd.dataOffset + 2).equals("00"))
        return false
      ;
    } //Extended

    // The byte after the code must equal the level given to isExtended.
    if (!confirm.substring(cmd.dataOffset + 2, cmd.dataOffset + 4).equals(encodedLevel))
      return false
    ;

    // We have a match, extract new level
    int level = parseHexByte(confirm.substring(cmd.dataOffset + 4, cmd.dataOffset + 6));
    // The new level is compared with the stored value, which includes the group and type offset.
    if (level != lastLevel) changed = true;
    // Example: code C3 gives group 3 and type 2, so level 128 is stored as 132.
    lastLevel = level + ((group - type) << 2);
    // replyPending is set only once the stored value passes 255, and then only if nothing changed
    // or ready is still set.
    if (lastLevel > 255)
    {
      if (!changed || ready) //Didn't change, or ready is still set
        replyPending = true
      ;
    }
    return true;
  } //matchesConfirmLine

  @Override
  final boolean matchesReplyLine(SeekerReply cmd)
  {
    return false;
  }
}
