/*
 * LOGOUT command at access level 1. logout resets the session's access level and reports the
 * resulting level's name with code 211.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.SysEvent;

public final class LogoutCommand extends Command
{
  public LogoutCommand()
  {
    this.accessController = new AccessLevel(1);
    String[] help = { "Syntax:  LOGOUT", "Logs out of the current access level." };

    setHelpLines(help);
  }

  public static boolean logout(CommandOutput response, Session session)
  {
    session.resetAccessLevel();
    response.queueResponse(211, AccessLevel.levelName(session.config.accessLevel));
    return false;
  }

  @Override
  public final void logCommand(ComponentRegistry source, String line, CommandOutput response)
  {
    // Logs only the command name; the line argument is not used.
    SysEvent.logEvent(9, 761, source, new StringBuilder().append("Command: ").append("LOGOUT").toString());
  }
}
