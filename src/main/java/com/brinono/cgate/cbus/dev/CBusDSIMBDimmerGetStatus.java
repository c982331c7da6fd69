/*
 * Combines the MB dimmer, with those two properties removed, and the GetStatus behaviour of
 * refreshing state through readUnitMode.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;

public class CBusDSIMBDimmerGetStatus extends CBusDSIMBDimmer
{
  public CBusDSIMBDimmerGetStatus(CBusNetwork cbusnetwork, int unitAddress, String connectionStatusPath, String unitDescription,
      int matchApplication, int binarySearchTrees, int softwareVersion)
  {
    super(cbusnetwork, unitAddress, connectionStatusPath, unitDescription, matchApplication, binarySearchTrees, softwareVersion);
  }

  private CBusDSIMBDimmerGetStatus(int unitAddress, CBusNetwork cbusnetwork, int unitType, String unitName)
  {
    super(unitAddress, cbusnetwork, unitType, unitName);
  }

  /**
   * The inherited isValid and the DSISync method call this, so both use the two-request read path.
   */
  @Override
  public final boolean sendCommand(Address address)
  {
    return readUnitMode(address);
  }
}
