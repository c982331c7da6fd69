/*
 * Routes a command line to a named subcommand. The first token, upper-cased, selects a Command
 * from a table that addCommand fills, and the rest of the tokenizer goes to that subcommand's
 * executeUnchecked. No token, or "?", produces help instead. That help is the help-file topic
 * matching the group's name, or otherwise a sorted listing of subcommands with their descriptions,
 * and both are gated by the group's access level. printHelp follows the same path but forwards to
 * the subcommand's printHelp.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.expose.AccessControlSecurityException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class CommandGroup extends Command
{
  /**
   * Keys are upper-cased subcommand names, so lookup is case-insensitive, and adding the same name
   * twice in any case replaces the earlier command.
   */
  private Hashtable subCommands = new Hashtable();
  public String name = "[unknown]";

  @Override
  protected final boolean execute(ClientSession context, StringTokenizer data, CommandOutput response)
  {
    ClientSession context2 = context;
    StringTokenizer data2 = data;
    CommandOutput response2 = response;

    if (!data2.hasMoreTokens())
    {
      return showHelp(context2, data2, response2);
    }

    String cmd = data2.nextToken();
    String cmdUpper = cmd.toUpperCase();
    if (cmdUpper.equals("?"))
    {
      return showHelp(context2, data2, response2);
    }

    Command command = (Command)subCommands.get(cmdUpper);
    if (command != null)
    {
      // The tokenizer is passed on with the subcommand name already consumed, so the subcommand
      // sees only its own arguments.
      return command.executeUnchecked(context2, data2, response2);
    }

    reportFailure(response2);
    return false;
  }

  private boolean dispatch(ClientSession context, StringTokenizer data, CommandOutput response)
  {
    if (!data.hasMoreTokens()) {
      return showHelp(context, data, response);
    }
    String cmd = data.nextToken();
    String cmdUpper = cmd.toUpperCase();
    if (cmdUpper.equals("?"))
    {
      return showHelp(context, data, response);
    }
    Command command = (Command)this.subCommands.get(cmdUpper);
    if (command != null)
      return command.executeUnchecked(context, data, response);
    reportFailure(response);
    return false;
  }

  public final void addCommand(String name, Command cmd)
  {
    this.subCommands.put(name.toUpperCase(), cmd);
  }

  private boolean showHelp(ClientSession context, StringTokenizer data, CommandOutput response)
  {
    try
    {
      // A caller below the group's required level gets a failure response and no help.
      if (this.accessController != null)
        this.accessController.requireLevel(context.accessLevel);
    }
    catch (AccessControlSecurityException e)
    {
      reportFailure(response);
      return false;
    }

    HelpCommand cmdHelp = new HelpCommand();
    // The group's name is the help topic. A matching topic's lines are sent as 101 lines and
    // flushed in place of the generated listing.
    ArrayList<?> helpRes = HelpCommand.parseBoolean(name);
    if ((helpRes != null) && (helpRes.size() > 0))
    {
      for (String line : (ArrayList<String>)helpRes)
        response.queueResponse(101, line);
      response.flushResponse();
      return false;
    }
    // Reached when the help file is missing (null) or has no topic for this name (empty list).
    return listCommands(context, response);
  }

  private boolean listCommands(ClientSession context, CommandOutput response)
  {
    try
    {
      if (this.accessController != null)
        this.accessController.requireLevel(context.accessLevel);
    }
    catch (AccessControlSecurityException e) {
      reportFailure(response);
      return false;
    }

    response.queueResponse(101, new StringBuilder().append(this.name).append(" commands:").toString());
    response.queueResponse(101, new StringBuilder().append(" ").append(this.name).append(" ? Help for these commands").toString());

    // A TreeSet copy sorts the keys, so GET is listed before SET. Keys are already upper case, so
    // the upper-casing below finds the same entry.
    Iterator keys = new TreeSet(this.subCommands.keySet()).iterator();
    while (keys.hasNext())
    {
      String name = (String)keys.next();
      name = name.toUpperCase();
      Command cmd = (Command)this.subCommands.get(name);
      // Produces lines such as " GROUP GET - description", using the group's name and not the
      // shadowed loop variable.
      response.queueResponse(101, new StringBuilder().append(" ").append(this.name).append(" ").append(name).append(" - ").append(cmd.description).toString());
    }
    response.flushResponse();
    return false;
  }

  @Override
  public final void printHelp(ClientSession context, StringTokenizer hd, CommandOutput os) {
    if (!hd.hasMoreTokens())
    {
      showHelp(context, hd, os);
      return;
    }
    String subcmdName = hd.nextToken();
    if (subcmdName.equals("?"))
    {
      showHelp(context, hd, os);
      return;
    }
    // An unknown subcommand name reports failure. A known one prints its own help, using the
    // remaining tokens.
    Command subcmd = (Command)this.subCommands.get(subcmdName.toUpperCase());
    if (subcmd != null)
    {
      subcmd.printHelp(context, hd, os);
      return;
    }

    reportFailure(os);
  }
}
