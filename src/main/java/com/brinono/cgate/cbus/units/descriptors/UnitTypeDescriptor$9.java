/*
 * Binds UnitType's single FirmwareRevisions child for Castor: newInstance creates an empty
 * FirmwareRevisions to be filled from XML, and setValue then stores that object on the UnitType,
 * replacing whatever was there before.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.FirmwareRevisions;
import com.brinono.cgate.cbus.units.UnitType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitTypeDescriptor$9 extends XMLFieldHandler {
    private UnitTypeDescriptor descriptor;

    UnitTypeDescriptor$9(UnitTypeDescriptor unitTypeDescriptor) {
    }

    public Object getValue(Object obj) {
        return ((UnitType) obj).getFirmwareRevisions();
    }

    public void setValue(Object obj, Object obj2) {
        try {
            ((UnitType) obj).setFirmwareRevisions((FirmwareRevisions) obj2);
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Each call returns a new object, so separate units never end up sharing firmware data.
     */
    public Object newInstance(Object obj) {
        return new FirmwareRevisions();
    }
}
