/*
 * Base class for PCI units. Both constructors call detectV3 on the unit's identity, which fetches
 * the version and sets v3Capable from the first character of firmwareVersion.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;

public class CBusPCI extends CBusBaseUnit
{
  private int flags;
  private long lastSend;
  private long lastReceive;
  private int retries;
  boolean v3Capable = false;
  private String label;

  public CBusPCI(
                 CBusNetwork network,
                 int address,
                 String name,
                 String label,
                 int type,
                 int appAddress,
                 int appServiceMap
                )
  {
    super(network, address, name, label, type, appAddress, appServiceMap);

    detectV3(getIdentity());
  }

  public CBusPCI(
                 int address,
                 CBusNetwork network
                )
  {
    super(address, network);

    detectV3(getIdentity());
  }

  /**
   * Compares only the first character of the version. For example "2.4" gives false and "3.0"
   * gives true. When no version is available it returns false and leaves v3Capable as it was.
   */
  protected final boolean detectV3(Address addr)
  {
    getVersion(addr);

    if (firmwareVersion == null)
      return false;

    if (firmwareVersion.charAt(0) < '3')
      v3Capable = false;
    else
      v3Capable = true;

    return v3Capable;
  }

}
