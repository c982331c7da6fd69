package unnamed;

import com.brinono.cgate.CGateManager;

import java.net.InetAddress;

/**
 * Called before reading the network IP address of the host machine,
 * this method retrieves the host's IP address and updates the Gateway information.
 * 
 */
public final class HostAddressUpdater
extends ParameterHook
{
  private CGateManager manager;
	
	/**
	 * Constructor.
	 */
	public HostAddressUpdater(CGateManager parent)
	{
    super();
	  this.manager = parent;
	}
  
  /**
   * Called before reading the network IP address of the host machine,
   * this method retrieves the host's IP address and updates the Gateway information.
   */
	@Override
	public final void beforeRead()
	{
    // Any lookup failure leaves "unknown". The parameter is written on every read, so a failure
    // replaces an earlier address.
    String addr = "unknown";
    try
    {
      InetAddress ipl = InetAddress.getLocalHost();
      addr = ipl.getHostAddress();
    }
    catch (Exception ex)
    {
    }
    manager.ipAddress.value = addr;
  }
}
