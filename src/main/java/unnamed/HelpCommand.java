/*
 * Answers HELP requests from a help text file and from each command's own help lines. parseBoolean
 * loads the file once into a static list of topic blocks. It then returns the block whose first
 * line matches a topic, or, for '*', the first line of every block; CommandGroup uses it too.
 * execute gathers non-option words as the topic and shows the file's block through printHelp.
 * Otherwise it falls back to the named command's printHelp from CommandRegistry.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;

import java.util.ArrayList;
import java.util.StringTokenizer;

final class HelpCommand extends Command
{
  private static String helpResource = "help/cmds.txt";

  private static ArrayList helpLines2 = null;

  public HelpCommand()
  {
    accessController = new AccessLevel(2);
    String[] help = { "Type HELP <command> for help details for a command." };
    setHelpLines(help);
  }

  @Override
  protected final boolean execute(ClientSession context, StringTokenizer st, CommandOutput response)
  {
    boolean external = false;
    boolean internal = false;
    StringTokenizer st2 = st;
    StringBuilder sb = new StringBuilder();
    // /external and /internal are recognised in any case and position. All other words join the
    // topic, separated by single spaces.
    while (st2.countTokens() > 0)
    {
      String option = st2.nextToken();
      if (option.toLowerCase().equals("/external"))
      {
        external = true;
      }
      else if (option.toLowerCase().equals("/internal"))
      {
        internal = true;
      }
      else
      {
        sb.append(option);
        sb.append(" ");
      }
    }
    if (!internal)
    {
      String topic = sb.toString().trim();

      // No topic words means the "help" topic.
      if (topic.equals(""))
        topic = "help";
      ArrayList helpresults = parseBoolean(topic);
      if ((helpresults != null) && (helpresults.size() > 0))
      {
        String[] results = new String[helpresults.size()];
        for (int i = 0; i < helpresults.size(); i++)
        {
          results[i] = ((String)helpresults.get(i));
        }

        // Temporarily swap in the topic text so the standard help printer shows it
        String[] oldhelp = this.helpLines;
        setHelpLines(results);
        try
        {
          printHelp(context, st, response);
        }
        finally
        {
          setHelpLines(oldhelp);
        }
        return false;
      }
      // /external limits the lookup to the file, so a miss is reported as an error instead of
      // trying a command.
      if (external)
      {
        reportErrorMessage(response, "No help found.");
        return false;
      }
    }

    // Reached with /internal, or when the file has no such topic. The first collected word names
    // the command, and the remaining words go to its printHelp.
    st2 = new StringTokenizer(sb.toString());
    String cmd_name = nextToken(st2);
    if (cmd_name == null)
    {
      // With no words this prints HelpCommand's own help lines.
      printHelp(context, st2, response);
    }
    else
    {
      // Registry keys are looked up in lower case, so "HELP Login" finds "login".
      Command command = (Command)CommandRegistry.commands.get(cmd_name.toLowerCase());

      if (command == null)
      {
        reportFailure(response);
      }
      else
      {
        command.printHelp(context, st2, response);
      }
    }
    return false;
  }

  public static ArrayList parseBoolean(String topic)
  {
    // The file is read once. If it can't be read, null is returned and the next call tries again,
    // because the list stays null.
    if ((helpLines2 == null) || (helpLines2.isEmpty()))
    {
      FileHelper fh = new FileHelper();
      String helpString = fh.readFile("help/cmds.txt");
      if (helpString == null)
        return null;
      helpLines2 = new ArrayList();
      // Blocks are separated by "~#~", and blocks that are blank after trimming are dropped.
      String[] tokens = helpString.split("~#~");

      for (int i = 0; i < tokens.length; i++)
      {
        String token = tokens[i].trim();
        if (!token.equals(""))
        {
          helpLines2.add(token);
        }
      }

    }

    boolean all = false;
    ArrayList retval = new ArrayList();

    topic = topic.trim();
    // '*' starts the result with two heading lines, and '?' is treated as the "help" topic.
    if (topic.equals("*"))
    {
      all = true;
      retval.add("The valid C-Gate commands follow.");
      retval.add("Type HELP <cmd> to get more detail on any command.");
    }
    else if (topic.equals("?"))
    {
      topic = "help";
    }
    for (int i = 0; i < helpLines2.size(); i++)
    {
      String item = (String) helpLines2.get(i);
      String[] lines = item.split("\r?\n");
      if (lines.length == 0)
        continue;
      // A block's title is its first line, and titles are matched ignoring case. A match returns
      // the whole block, title included, and stops at the first match; no match gives an empty
      // list.
      String testTopic = lines[0].toLowerCase();

      if (all)
      {
        // Blocks titled "#" are left out of the '*' listing.
        if (!testTopic.equals("#"))
        {
          retval.add(lines[0]);
        }
      }
      else if (testTopic.equalsIgnoreCase(topic))
      {
        for (int x = 0; x < lines.length; x++)
        {
          retval.add(lines[x]);
        }
        break;
      }
    }
    return retval;
  }
}
