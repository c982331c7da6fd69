package unnamed;

import com.brinono.cgate.debug.DebugStrings;
import com.brinono.cgate.sys.SysEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class to cache C-Bus commands pending send.  A command whose packet is
 * already waiting in the completion queue is held here until a matching
 * command triggers it.
 */
final class SenderCache implements CommandSink
{
  private CommandQueue queue; //The queue that we check to see if a command needs sending or can be cached
  private List cached;  //The cached CBusCommand objects
  private Network2 network; //The network the cached commands are for

  /** Constructor.  Creates a Sender Cache to compare against the completion queue.
   * @param network The associated network
   * @param queue The queue to compare cached commands against
   */
  public SenderCache(Network2 network, CommandQueue queue)
  {
    this.network = network;
    this.queue = queue;
    this.cached = new ArrayList();
  }

  /** Cache the supplied command if a command with the same packet is already
   * in the completion queue.
   * @param cmd The command to check/cache
   * @return true if the command was cached, false if it needs to be sent
   */
  public final synchronized boolean tryCache(CBusCommand cmd)
  {
    // Matching is by packet text. A command is held whenever one with the same packet is already
    // awaiting completion, so the duplicate is not written.
    CBusCommand q = queue.findByName(cmd.packet);

    if (null != q)
    {
      cached.add(cmd);
      SysEvent.logEvent(SysEvent.LEVEL_LOW, 735,  network.eventSource, (cmd.context != null ? (cmd.context.formatId() + " ") : "") + "cached command: " + cmd.getPacket() + ((cmd.getPacket() != cmd.sentPacket) ? (" (" + cmd.network.name + ": " + cmd.sentPacket + cmd.getPacketCode() + ")") : ""));
      return true;
    }
    return false;
  }

  /** Wake up and remove all cached commands that match the packet of the
   * specified command.
   *
   * @param cmd The command whose packet is matched against the cached commands
   */
  public final synchronized void triggerCached(CBusCommand cmd)
  {
    if (cached.size() == 0) return;
    // i advances only when nothing is removed, since a removal shifts the later items down one
    // place.
    for (int i = 0; i < cached.size(); )
    {
      CBusCommand q = (CBusCommand)cached.get(i);
      if (q.matchesPacket(cmd.packet))
      {
        SysEvent.logEvent(SysEvent.LEVEL_LOW, 735,  network.eventSource, (cmd.context != null ? (cmd.context.formatId() + " ") : "") + "triggering cached command: " + q.getPacket());
        // The cached command takes the triggering command's results before its waiters are woken.
        q.copyFrom(cmd);
        q.wakeWaiters();
        cached.remove(q);
        continue;
      }
      i++;
    }
  }

  /** Return strings describing the cached commands
   * @return list of debug strings
   */
  @Override
  public final DebugStrings getDebugStrings()
  {
    DebugStrings strings = new DebugStrings();
    strings.add("Sender Cache: ");
    strings.add("Cache contains " + cached.size() + " items.");
    for (Iterator i = cached.iterator(); i.hasNext();)
    {
      CBusCommand q = (CBusCommand) i.next();
      strings.add("  [" + 0 + "] " + q.toDebugString())
      ;
    }
    return strings;
  }
} //SenderCache
