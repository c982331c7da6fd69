package unnamed;

import com.brinono.cgate.debug.DebugStrings;

import java.util.Date;

/**
 * Defines a rolling counter which collects event counts in a circular
 * list of intervals, clearing intervals in which no data arrived.
 */
public final class RollingCounter
implements CommandSink
{
  /**
   * Index of the last update; used to locate the last record within 'buckets'.
   */
  private int index;

  /**
   * Start time of when this object was created.
   */
  private Date startTime;

  /**
   * Time of last update. Used to determine the current element.
   */
  private Date lastUpdate;

  /**
   * Number of intervals to track; the length of 'buckets'.
   */
  private int intervalCount;

  /**
   * Length of each interval, in seconds.
   */
  private int intervalSeconds;

  /**
   * Array of intervalCount interval records.
   */
  private int[] buckets;

  /**
   * Constructor. Always tracks 60 intervals of one second each.
   * @param intervals ignored
   */
  public RollingCounter(int intervals)
  {
    this.index = 0;
    this.startTime = new Date();
    this.lastUpdate = this.startTime;
    this.intervalCount = 0;
    this.intervalSeconds = 1;

    // This overwrites the 0 above, so the constructor argument never changes the size.
    intervalCount = 60;
    buckets = new int[intervalCount];
  }

  /**
   * Refreshes the event counter by recording no events.
   */
  private void refresh()
  {
    record(0);
  }

  /**
   * Marks a progression for a single 'tick' or event count.
   * A resolution of 1 second is used.
   */
  public final void tick()
  {
    record(1);
  }

  /**
   * Marks a 'count' progressions.
   * @param count the number of progressions
   */
  public final void record(int count)
  {
    // Get the current clock time; use this to find the current interval number.
    Date now = new Date();
    // The slot comes from wall-clock seconds modulo 60. For example, epoch time 1,000,125,000 ms
    // is second 1,000,125, which falls in slot 45.
    int i = (int)(now.getTime()/1000
        % (intervalCount *intervalSeconds));

    // Check how many seconds passed since the last update;
    // if this is a number bigger than one, that means the
    // intervening steps must be zero'd out to mark the time
    // when no data arrived.
    long elapsedIntervals = ((now.getTime() - lastUpdate.getTime()) / (intervalSeconds * 1000));
    // Gaps are cleared only when more than one whole interval has passed; elapsed time is
    // truncated, so 1.9 s counts as 1. A gap over 60 clears everything.
    if (elapsedIntervals > 1)
    {
      // Check if the entire list needs to be reset;
      // this happens if more intervals have occurred since
      // the last update than exist.
      if (elapsedIntervals > intervalCount)
      {
        // flush the whole list; all intervals have passed.
        for (int n=0;n<intervalCount;n++)
          buckets[n] = 0;
      }
      else
      {
        // only some elements need to be flushed; since we
        // are working with a circular list, check if the
        // current position exceeds the stored position:

        // In this setup:
        // - intervals may be skipped since the last update, so 'i' is not always +1 of the OLD 'last update' time
        // - we clear each interval that has elapsed 'after' 'index' and 'before' 'i' (the new time).
        if (i > index)
        {
          // the current interval (i) is later than the last index update (index),
          // so only the slots between them are cleared
          for (int j=(index + 1); j<i; j++)
            buckets[j] = 0;
        }
        else
        {
          // the current interval (i) is at or before the index update (index),
          // meaning we need to clear:
          //  1: the start of the list (0 up to the current interval)
          //  2: the remainder of the array after 'index'
          for (int k=0;k<i;k++)
            buckets[k] = 0;
          // Wrapped case. For example, with index 58 and i 2, slots 0, 1 and 59 are cleared.
          for (int l=(index + 1);l<intervalCount;l++)
            buckets[l] = 0;
        }
      }
    }

    // if record is used to start a new interval,
    // just flush the entry here, before more data is added
    if ((elapsedIntervals >= 1) || (i != index))
      buckets[i] = 0;

    // update the element to mark this slot's new value
    buckets[i] += count;
    // lastUpdate and index move on every call, including refresh, so elapsed time is measured from
    // the latest call, not the latest event.
    lastUpdate = now;
    index = i;
  }

  /**
   * Returns the overall average across all elements.
   * @return the average rate since creation
   */
  private double getAverageOverall()
  {
    return getAverage(intervalCount);
  }

  /**
   * Returns the average per interval over the last numIntervals intervals.
   * @param numIntervals the number of intervals to average over
   * @return the above result
   */
  public final double getAverage(int numIntervals)
  {
    return (computeAverage(numIntervals, true));
  }

  /**
   * Gets the average rate for the specified number of intervals.
   * @param intervals the number of intervals to average
   * @return the result
   */
  private double computeAverage(int intervals, boolean unused)
  {
    // Since the current time occurs between normal
    // updates, refresh the entry by inserting a 'no data' record.
    refresh();
    // After refresh, index is the current, still-open second.
    int lastLoc = index;

    // Step back to the last completed interval; the list is circular,
    // so wrap around to the end if needed.
    Date lastTime = new Date(lastUpdate.getTime());
    lastTime.setTime(lastTime.getTime() - (intervalSeconds * 1000));
    // Step back one slot so the partial current second is left out of the average.
    lastLoc--;
    if (lastLoc < 0)
      lastLoc = intervalCount -1;

    // Determine the number of intervals since creation; if this is fewer than
    // the number of intervals requested, use this value instead.
    long intervalsSinceStart = lastTime.getTime() - startTime.getTime();
    intervalsSinceStart /= (intervalSeconds * 1000);
    // This counts completed intervals since creation, plus one, and caps the request. For example,
    // 2.5 s after creation the last completed interval ends at 1.5 s, giving 1 + 1 = 2.
    intervalsSinceStart++;
    if (intervalsSinceStart < intervals)
      intervals = (int)intervalsSinceStart;

    // Check if there was no data; if this occurs, return a 0 (no average).
    if (intervals == 0)
      return 0;

    // Add all of the intervals from here...
    int total = 0;
    // Requests of 60 or more sum every slot but still divide by the capped request count.
    if (intervals >= intervalCount)
    {
      // An Easy Solution: simply add up all of the elements if the number of intervals
      // wanted is equal to or greater than the number of genuine elements in the list.
      for (int i=0;i<intervalCount;i++)
        total += buckets[i];
    }
    else
    {
      // A Much Harder Solution: determine which numbers to add from the list to get the
      // number of interval positions represented.
      if ((intervals - 1) <= lastLoc)
      {
        // All wanted intervals lie before lastLoc; add from (lastLoc - intervals + 1) up to lastLoc.
        int start = (lastLoc - intervals) + 1;
        // For example, lastLoc 10 with 3 intervals sums slots 8 to 10.
        for (int i=start;i<=lastLoc;i++)
          total += buckets[i];
      }
      else
      {
        // Get from the start to lastLoc, then the end to the remaining number of intervals
        // (num interval's - the number left to lastLoc)
         int start = (intervalCount + lastLoc - intervals) + 1;
         // For example, lastLoc 1 with 5 intervals starts at 60 + 1 - 5 + 1 = 57, summing slots
         // 57-59 and then 0-1.
         for (int i=start;i<intervalCount;i++)
           total += buckets[i];
         for (int i=0;i<=lastLoc;i++)
           total += buckets[i];
      }
    }

    // get the average.
    return (double)total / intervals;
  }

  /**
   * @return String object containing information about this metric, primarily for debugging,
   */
  @Override
  public final DebugStrings getDebugStrings()
  {
    DebugStrings dbg = new DebugStrings();
    dbg.add("Metric contains "+this.intervalCount+" intervals, indexed at position "+this.index+" as of "+this.lastUpdate.toString());
    String line = "";
    // Slots after index, the oldest, are listed first, with a line flushed whenever i is a
    // multiple of 10. Slots 0 to index then follow, one per line.
    for (int i=(index + 1);i<intervalCount;i++)
    {
      line += "i["+i+"]="+buckets[i]+" ";
      if ((i % 10) == 0)
      {
        dbg.add(line);
        line = "";
      }
    }
    if (line != "")
      dbg.add(line);

    for (int i=0;i<(index + 1);i++)
      dbg.add("Interval "+i+" = "+buckets[i]);
    return dbg;
  }

}
