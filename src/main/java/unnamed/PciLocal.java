/*
 * Declares operations keyed by an Address (accept, close, reconfigure, parameter change and local
 * SAL mode), plus a readiness check; accept and setLocalSalMode may throw CBusNetworkException.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworkException;

public abstract interface PciLocal
{
  public abstract void accept(Address address)
    throws CBusNetworkException;

  public abstract void onClose(Address address);

  public abstract void reconfigure(Address address);

  public abstract void onParameterChange(Address address);

  public abstract boolean isReady();

  public abstract void setLocalSalMode(Address address, boolean localSal)
    throws CBusNetworkException;
}
