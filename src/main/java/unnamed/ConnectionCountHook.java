package unnamed;

import com.brinono.cgate.CGateManager;

/** Updates the connection count parameter before it is read.
 * This class is a callback used
 * with Parameter descendants for a particular parameter.
 */
public final class ConnectionCountHook extends ParameterHook 
{
 private CGateManager mgr;
 
  public ConnectionCountHook(CGateManager mgr) { super(); this.mgr = mgr; }
  
  @Override
  public final void beforeRead() 
  {
    // Refreshes the stored count so every read reports the current number of connections.
    mgr.kCount.value = Integer.toString(CommandServer.getConnectionCount());
  }
}
