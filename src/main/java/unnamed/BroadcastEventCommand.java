/*
 * Implements BROADCAST_EVENT at access level 3. It takes an event class and optional trailing
 * text, records them as a system event owned by the caller's name, and also sends them through
 * SalLog.broadcast before reporting success. With no arguments it reports failure.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.SysEvent;

import java.util.StringTokenizer;

final class BroadcastEventCommand extends Command
{
  BroadcastEventCommand()
  {
    this.accessController = new AccessLevel(3);
    setHelpLines(new String[] { "Syntax:  BROADCAST_EVENT SP event-class [event-text]", "Send a broadcast event to the event and status change ports.", " event-class is the class of this event.", " event-text (optional) is the text that will be sent as an event." });
  }
  
  @Override
  protected final boolean execute(ClientSession caller, StringTokenizer tokenizer, CommandOutput output)
  {
    String eventClass;
    String eventText;
    if (tokenizer.hasMoreElements())
    {
      eventClass = tokenizer.nextToken();
      eventText = readRemaining(tokenizer);
      
      // The caller's "name" property, or "cmd" when it is unset, becomes the owner of the registry
      // passed with the logged event.
      String name = caller.getPropertyOrDefault("name", "cmd");
      ComponentRegistry comp = new ComponentRegistry();
      comp.setOwner(name, null, false);
      SysEvent.logEvent(3, 703, comp, "broadcast_event " + eventClass + " " + eventText);
      SalLog.broadcast("broadcast_event " + eventClass + " " + eventText);
      reportSuccess(output);
    }
    else
    {
      reportFailure(output);
    }
    return false;
  }
}
