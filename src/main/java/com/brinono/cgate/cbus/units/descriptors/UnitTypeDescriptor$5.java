/*
 * Binds UnitType's single SubUnits child for Castor: newInstance creates an empty SubUnits to be
 * populated from XML, and setValue then installs that object on the UnitType, replacing any
 * previous one.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.SubUnits;
import com.brinono.cgate.cbus.units.UnitType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitTypeDescriptor$5 extends XMLFieldHandler {
    private UnitTypeDescriptor descriptor;

    UnitTypeDescriptor$5(UnitTypeDescriptor unitTypeDescriptor) {
    }

    public Object getValue(Object obj) {
        return ((UnitType) obj).getSubUnits();
    }

    public void setValue(Object obj, Object obj2) {
        try {
            ((UnitType) obj).setSubUnits((SubUnits) obj2);
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public Object newInstance(Object obj) {
        // A fresh, empty object is returned each time, so one UnitType never shares its child with
        // another.
        return new SubUnits();
    }
}
