/*
 * Stands in for a command named by a class-name string. It creates the instance by reflection on
 * first use, then forwards execution, help and logging to it. A load failure is reported as code
 * 408 and ends the call. Because the delegate then stays null, the next call tries to load again.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;

import java.util.StringTokenizer;

final class LazyCommand extends Command
{
  private Command delegate;
  private String className = null;

  public LazyCommand(String className)
  {
    this.className = className;
  }

  @Override
  protected final boolean execute(ClientSession context, StringTokenizer tk, CommandOutput response)
  {
    boolean ok = ensureLoaded(response);
    if (ok)
    {
      return this.delegate.runCommand(context, tk, response);
    }
    return false;
  }

  // Loads and instantiates the delegate command class on first use
  private boolean ensureLoaded(CommandOutput response)
  {
    if (this.delegate == null)
    {
      if (this.className == null)
      {
        response.queueResponse(408, "Unable to load null command class");
        return false;
      }

      Class toLoad = null;
      try
      {
        // Class.forName initialises the class using this class's loader, and an unknown name is
        // reported with the exception's message.
        toLoad = Class.forName(this.className);
      }
      catch (ClassNotFoundException e)
      {
        response.queueResponse(408, new StringBuilder().append("Unable to load class ").append(this.className).append(" ").append(e.getMessage()).toString());
        return false;
      }
      try
      {
        // Needs an accessible no-argument constructor. A class that isn't a Command fails the
        // cast, and any such exception is caught below and reported.
        this.delegate = ((Command)toLoad.newInstance());
      }
      catch (Exception e)
      {
        response.queueResponse(408, new StringBuilder().append("Unable to run class ").append(this.className).append(" ").append(e.getMessage()).toString());
        return false;
      }
    }
    return true;
  }

  @Override
  public final void printHelp(ClientSession context, StringTokenizer st, CommandOutput response)
  {
    if (!ensureLoaded(response))
    {
      return;
    }
    this.delegate.printHelp(context, st, response);
  }

  @Override
  public final void logCommand(ComponentRegistry source, String line, CommandOutput response)
  {
    if (!ensureLoaded(response))
    {
      return;
    }
    this.delegate.logCommand(source, line, response);
  }
}
