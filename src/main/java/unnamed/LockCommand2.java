/*
 * LOCK command at access level 3. It resolves the object address relative to the session's label,
 * then tries to lock each matching managed object for this session, writing one response line per
 * object.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.DoesNotExistException;

import java.util.Enumeration;
import java.util.StringTokenizer;

public final class LockCommand2 extends Command
{
  public LockCommand2()
  {
    this.accessController = new AccessLevel(3);
    String[] help = { "Syntax:  LOCK <object>", "Sets an advisory lock on this object. If a lock is set, then", "you must assume that the object is likely to be modified by the", "holder of the lock.  Locks are released when sessions end, or after", "a LOGIN command or with the use of UNLOCK." };

    setHelpLines(help);
  }

  @Override
  public final boolean execute(ClientSession context, StringTokenizer st, CommandOutput response)
  {
    String findName = nextToken(st);
    if (findName == null)
    {
      // A missing argument gives code 400 with default text.
      response.queueResponse(400, null);
      return false;
    }

    new AddressResolver();
    AddressMatches matches = null;
    try
    {
      // A syntax error gives 400 with its message. A missing or unparseable address gives 401 with
      // the name and the reason in parentheses.
      matches = AddressResolver.resolve(context.getLabel(), findName,false,null);
    }
    catch (AddressSyntaxException e)
    {
      response.queueResponse(400, e.getMessage());
      return false;
    }
    catch (DoesNotExistException e)
    {
      response.queueResponse(401, new StringBuilder().append(findName).append(" (").append(e.getMessage()).append(")").toString());
      return false;
    }
    catch (AddressParseException e)
    {
      response.queueResponse(401, new StringBuilder().append(findName).append(" (").append(e.getMessage()).append(")").toString());
      return false;
    }

    // An address that resolves to no objects is also 401.
    if (matches.objects.size() <= 0)
    {
      response.queueResponse(401, null);
      return false;
    }

    Enumeration e = matches.objects.elements();
    while (e.hasMoreElements())
    {
      String owner;
      ManagedObject object = (ManagedObject)e.nextElement();

      // lock returns null on success, or else the current holder, so each object gets 225 or 425,
      // and an address matching several objects can yield a mix.
      if ((owner = object.lock(context)) == null)
        response.queueResponse(225, object.eventSource.getAddress() + ": Locked.");
      else
        response.queueResponse(425, object.eventSource.getAddress() + ": Already locked by: " + owner);
    }
    return false;
  }
}
