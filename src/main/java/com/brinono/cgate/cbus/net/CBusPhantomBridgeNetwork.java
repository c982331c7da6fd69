/*
 * Bridge network that adds the BridgeNetwork interface while keeping all connection and forwarding
 * behaviour of CBusBridgeNetwork.
 */
package com.brinono.cgate.cbus.net;

import com.brinono.cgate.project.Project;

import unnamed.BridgeNetwork;

public class CBusPhantomBridgeNetwork extends CBusBridgeNetwork
        implements BridgeNetwork {
    public CBusPhantomBridgeNetwork(Project aProject, String aName,
                                    String anAddress, String aType, String aLabel) {
        super(aProject, aName, anAddress, aType, aLabel);
    }
}
