/*
 * LOGIN command at access level 1. With no arguments it reports the session's current level name
 * with code 210. With a username and password it checks them through AccessControl and replaces
 * the session's level with that user's level, reported with 211.
 */
package unnamed;

import com.brinono.cgate.access.AccessControlException;
import com.brinono.cgate.access.AccessNoMatchException;
import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.SysEvent;

import java.util.StringTokenizer;

public final class LoginCommand extends Command
{
  public LoginCommand()
  {
    this.accessController = new AccessLevel(1);
    String[] help = { "Syntax:  LOGIN  [<username> <password>]", "Enter a valid username and password to be allocated the", "access level of the username you give.", "Leaving out the username and password gives a response indicating", "the current access level." };

    setHelpLines(help);
  }

  public final boolean login(ClientSession context, StringTokenizer st, CommandOutput response, Session session)
  {
    String username = nextToken(st);
    if (username == null)
    {
      response.queueResponse(210, AccessLevel.levelName(context.accessLevel));
      return false;
    }

    String password = nextToken(st);
    if (password == null)
    {
      // A username without a password fails without any check being made.
      reportFailure(response);
      return false;
    }

    int level = context.accessLevel;
    try
    {
      // The check runs under a fresh ClientSession at level 8, not under the caller's context.
      level = AccessControl.getUserLevel(new ClientSession(8), username, password);
    }
    catch (AccessNoMatchException e2)
    {
      // An unknown user or wrong password gives 422. Any other access-control error gives 408 with
      // its message, and the level stays unchanged.
      response.queueResponse(422, null);
      return false;
    }
    catch (AccessControlException e2)
    {
      response.queueResponse(408, e2.getMessage());
      return false;
    }

    ClientSession newAccess = new ClientSession(level);
    // The session's access level is replaced only after a successful check; its name, tag and project stay.
    session.config.accessLevel = newAccess.accessLevel;

    response.queueResponse(211, AccessLevel.levelName(level));
    return false;
  }

  @Override
  public final void logCommand(ComponentRegistry source, String line, CommandOutput response2)
  {
    // The line argument is ignored and the arguments are logged as hidden, so the password is not
    // written to the event log.
    SysEvent.logEvent(9, 761, source, new StringBuilder().append("Command: ").append("LOGIN").append(" ").append("[arguments hidden]").toString());
  }
}
