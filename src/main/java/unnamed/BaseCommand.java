/*
 * Shared base for commands at access level 7, with helpers that queue a string list as responses
 * and strip an "all" keyword from an argument list.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;

import java.util.ArrayList;
import java.util.Iterator;

public class BaseCommand extends Command
  {
    public BaseCommand()
    {
      this.accessController = new AccessLevel(7);
    }

    static void sendItems(CommandOutput output, ArrayList items)
    {
      int size = items.size();
      if (size > 0) {
        for (int i = 0; i < size; i++)
          output.queueResponse(462, (String)items.get(i));
      }
    }

    /**
     * Mutates the caller's list: only the first case-insensitive "all" is removed and true
     * returned; later duplicates stay in the list.
     */
    static boolean consumeAllFlag(ArrayList items)
    {
      Iterator iterator = items.iterator();
      while (iterator.hasNext()) {
        String item = (String)iterator.next();
        if (item.equalsIgnoreCase("all"))
        {
          iterator.remove();
          return true;
        }
      }
      return false;
    }
  }
