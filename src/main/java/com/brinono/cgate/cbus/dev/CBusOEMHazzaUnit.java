/*
 * Reads an OEM unit's project name with one direct 0xFD/0x08 read that expects exactly 8 values.
 * It fails quietly on a command error or a reply of the wrong size.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.Address;
import unnamed.ConfigurableUnit;
import unnamed.ReadCommand;

public class CBusOEMHazzaUnit extends CBusOEMUnit implements ConfigurableUnit {
    public CBusOEMHazzaUnit (CBusNetwork newNetwork, int newAddress, String typeName, String typeID, int major, int minor, int dev) {
        super (newNetwork, newAddress, typeName, typeID, major, minor, dev);
    }

    public CBusOEMHazzaUnit (int newAddress, CBusNetwork newNetwork) {
        super (newAddress, newNetwork);
    }

    /**
     * Replaces the default block-read approach of the base class with a single non-blocking
     * request that times out after 2000.
     */
    @Override
    public final boolean readUnitMode (Address address) {
        ReadCommand command = new ReadCommand();
        int input[];
        command.target = address;
        command.setNetwork (getNetwork());
        command.setBlocking (false);
        command.setTimeout (2000);
        command.flags = 0;
        try {
            command.sendRequest (this.address, 0xFD, 0x08);
        } catch (CBusCommandException e) {
            return false;
        }
        // Both a missing reply and a reply whose length is not 8 count as failure, and the project
        // name is left unchanged.
        if ((input = command.getResponse (0xFD, 0x08)) == null || input.length != 8) return false;
        this.setProjectName (decodeName (input));
        return true;
    }
}
