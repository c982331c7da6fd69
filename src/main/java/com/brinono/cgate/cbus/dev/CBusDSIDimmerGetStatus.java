/*
 * DSI dimmer variant that refreshes terminal states, unit status and firmware version through
 * readUnitMode's two RunFlagPacket requests instead of the firmware block read.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;

public class CBusDSIDimmerGetStatus extends CBusDSIDimmer
{
  public CBusDSIDimmerGetStatus(CBusNetwork cbusnetwork, int unitAddress, String connectionStatusPath, String unitDescription, int matchApplication, int binarySearchTrees, int softwareVersion)
  {
    super(cbusnetwork, unitAddress, connectionStatusPath, unitDescription, matchApplication, binarySearchTrees, softwareVersion);
  }

  private CBusDSIDimmerGetStatus(int unitAddress, CBusNetwork cbusnetwork, int unitType, String unitName)
  {
    super(unitAddress, cbusnetwork, unitType, unitName);
  }

  /**
   * The inherited isValid and the DSISync method both call this, so they switch to readUnitMode
   * too.
   */
  @Override
  public final boolean sendCommand(Address address)
  {
    return readUnitMode(address);
  }
}
