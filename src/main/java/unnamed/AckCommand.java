/*
 * Command at access level 1 that ignores its arguments, answers code 200 with no text, and returns
 * false.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;

import java.util.StringTokenizer;

final class AckCommand extends Command
{
  AckCommand()
  {
    this.accessController = new AccessLevel(1);
  }

  @Override
  protected final boolean execute(ClientSession context, StringTokenizer st, CommandOutput response)
  {
    response.queueResponse(200, null);
    return false;
  }
}
