/*
 * Command at access level 1 that ignores its arguments, answers code 204 with no text, and returns
 * true, unlike AckCommand.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;

import java.util.StringTokenizer;

final class NoContentCommand extends Command
{
  NoContentCommand()
  {
    this.accessController = new AccessLevel(1);
  }

  @Override
  protected final boolean execute(ClientSession context, StringTokenizer st, CommandOutput response)
  {
    response.queueResponse(204, null);
    return true;
  }
}
