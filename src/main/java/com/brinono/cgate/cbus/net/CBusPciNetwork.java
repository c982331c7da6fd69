package com.brinono.cgate.cbus.net;

import com.brinono.cgate.project.Project;

/**
 * A network whose interface is a PCI on a serial port (interface type "pci").
 */
public class CBusPciNetwork extends CBusSerialNetwork {
    /**
     * Adds no behaviour of its own. Opening, configuring and closing the port all come from
     * CBusSerialNetwork.
     */
    public CBusPciNetwork(Project aProject, String aName, String anAddress, String aType, String aLabel) {
        super(aProject, aName, anAddress, aType, aLabel);
    }
}
