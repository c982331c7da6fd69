/*
 * The "=" command at access level 6. It joins its remaining tokens into one command string, then
 * answers 408 "Not available" and returns false.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;

import java.util.StringTokenizer;

public final class PythonCommand extends Command
{
  public PythonCommand()
  {
    this.accessController = new AccessLevel(6);
    String[] help = { "Syntax:  = ['SP'] <jpython-command>", "Send a command to the jpython interpreter", " <jpython-command> is the jpython command to send" };
    setHelpLines(help);
  }

  @Override
  protected final boolean execute(ClientSession context, StringTokenizer st, CommandOutput response)
  {
    StringBuffer cmd = new StringBuffer();
    // Runs of whitespace collapse to a single space, so "print   1" becomes "print 1".
    while (st.hasMoreTokens())
    {
      cmd.append(st.nextToken());
      if (st.hasMoreTokens())
        cmd.append(" ");
    }

    response.queueResponse(408, "Not available");
    return false;
  }
}
