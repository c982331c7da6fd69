/*
 * DSI dimmer variant whose first constructor removes any properties named LearnActive or
 * LocalToggleActive after the parent constructors finish; the second constructor keeps the full
 * inherited property set.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

public class CBusDSIMBDimmer extends CBusDSIDimmer
{
  public CBusDSIMBDimmer(CBusNetwork cbusnetwork, int unitAddress, String connectionStatusPath,
      String unitDescription, int matchApplication, int binarySearchTrees, int softwareVersion)
  {
    super(cbusnetwork, unitAddress, connectionStatusPath, unitDescription, matchApplication, binarySearchTrees,
        softwareVersion);
    this.properties.remove("LearnActive");
    this.properties.remove("LocalToggleActive");

  }

  public CBusDSIMBDimmer(int unitAddress, CBusNetwork cbusnetwork, int unitType, String unitName)
  {
    super(unitAddress, cbusnetwork, unitType, unitName);
  }
}
