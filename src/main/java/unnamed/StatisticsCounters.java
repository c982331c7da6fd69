package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/** This class is used to count events and format them as a list of statistics.
 */
final class StatisticsCounters
{
  /**
   * Maps each event name to its Long count. An event appears once it is incremented or read.
   */
  Hashtable counts = null;   //<String, Long>
  public StatisticsCounters()
  {
    counts = new Hashtable();
  }

  /**Thread-safe adjust count of a specified event
   * @param event The event to modify
   */
  public final synchronized void increment(String event)
  {
    // The first occurrence stores 1. Each later call stores a new Long one higher.
    Long count = (Long)counts.get(event);
    if (count != null)
    {
      count = new Long(count.longValue() + 1);
      counts.put(event, count);
    }
    else
    {
      count = new Long(1);
      counts.put(event, count);
    }
  }

  /**Retrieve the specified count, registering it at zero if absent
   * @param mask The event name
   * @return the count as text
   */
  private String countOf(String mask)
  {
    // Reading an absent event registers it with zero.
    Long value = (Long) counts.get(mask);
    if (value == null) {
      value = new Long(0);
      counts.put(mask, value);
    }
    return ((Long) counts.get(mask)).toString();
  }

  /**Describe the content of this object
   * @return String
   */
  public final String describe()
  {
    // Produces ":name=count" for each event in Hashtable order, or an empty string when nothing is
    // counted. Example: ":a=3:b=1".
    String text = "";
    for (Enumeration e = counts.keys(); e.hasMoreElements(); )
    {
      String key = (String)e.nextElement();
      text += ":" + key + "=" + countOf(key);
    }
    return text;
  }

  /**Reset the specified count
   * Currently not used anywhere
   * @param event The event to reset
   */
  private synchronized void resetCount(String event)
  {
    Long count = new Long(0);
    counts.put(event, count);
  }
}
