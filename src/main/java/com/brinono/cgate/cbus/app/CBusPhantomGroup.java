package com.brinono.cgate.cbus.app;

import unnamed.Group2;
import unnamed.NetworkApplication;
import unnamed.PhantomNetwork;

/**
 * Group bound to a phantom network. The phantom network ID is stored as its groupIndex.
 */
public class CBusPhantomGroup
        extends Group2
        implements PhantomNetwork
{
    public CBusPhantomGroup(int group, NetworkApplication networkApp, int phantomNetworkID)
    {
        super(group, networkApp);
        // The third argument is the initial level that CBusLightingApplication.createPhantomGroup
        // passes (0 for "auto"); storing it as the index sent every phantom's commands to group 0.
        this.setLevel(phantomNetworkID);
    }
}
