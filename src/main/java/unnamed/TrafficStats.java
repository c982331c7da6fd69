package unnamed;

import com.brinono.cgate.cbus.net.CBusBridgeNetwork;
import com.brinono.cgate.debug.DebugStrings;

/**
 * Tracks the rate of incoming and outgoing traffic
 * for a network.
 */
public final class TrafficStats
implements CommandSink
{
  /**
   * Statistic metric used to track traffic data.
   */
  public RollingCounter metric;

  private Network2 owner;

  /**
   * Constructor.
   * @param n the owner
   */
  public TrafficStats(Network2 n)
  {
    this.owner = n;
    // RollingCounter ignores the 60 and always keeps sixty one-second intervals, so the rates
    // below are counts per second.
    metric = new RollingCounter(60);
  }

  /**
   * Called when data has been sent through the network.
   */
  public final void markSent()
  {
    // Sent and received events go into the same counter, so every rate mixes both directions.
    metric.record(1);
  }

  /**
   * Called when data has been received from the network.
   */
  public final void markReceived()
  {
    metric.record(1);
  }

  /**
   * Gets the average rate over the last 5 intervals.
   */
  private double getSlowRate()
  {
    // getAverage refreshes the counter first, so reading a rate also clears intervals that passed
    // with no events.
    return metric.getAverage(5);
  }

  /**
   * Gets the average traffic rate over the last 3 intervals; the argument is ignored.
   * @return the traffic rate
   */
  public final double getRate(int debug)
  {
    // 3-interval average
    return metric.getAverage(3);
  }

  /**
   * Gets the current traffic rate for this network.
   * @return the traffic rate
   */
  public final double getCurrentRate()
  {
    // 1-interval average
    return metric.getAverage(1);
  }

  /**
   * Returns true if the current rate is below the limit for this network type.
   */
  private boolean isCongested()
  {
    // The limit is 10 for bridge networks and 5 otherwise. It is compared against the one-interval
    // rate.
    int lim = 5;
    if (owner instanceof CBusBridgeNetwork)
      lim = 10;
    return getCurrentRate() < lim;
  }

  /**
   * Returns a DebugStrings object describing the traffic metric.
   * @return String representation of the calling object
   */
  @Override
  public final DebugStrings getDebugStrings()
  {
    DebugStrings dbg = new DebugStrings();
    dbg.add("Traffic: ");
    dbg.addAll(metric.getDebugStrings().indentBy(1));
    return dbg;
  }
}
