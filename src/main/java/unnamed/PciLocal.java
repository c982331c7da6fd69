package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworkException;

/**
 * Every call takes the target Address; only the two sending methods declare CBusNetworkException.
 */
public abstract interface PciLocal
{
  public abstract void send(Address address)
    throws CBusNetworkException;

  public abstract void handle(Address address);

  public abstract void onComplete(Address address);

  public abstract void onCancel(Address address);

  public abstract boolean isReady();

  public abstract void sendAndWait(Address address, boolean blocking)
    throws CBusNetworkException;
}
