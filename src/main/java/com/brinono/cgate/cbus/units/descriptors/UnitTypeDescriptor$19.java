/*
 * Lets Castor read and write UnitType's optional hasJumpers flag: getValue returns a Boolean, or
 * null while the flag is unset, and setValue stores the boolean or clears the flag on null, so an
 * absent flag round-trips as absent.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.UnitType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitTypeDescriptor$19 extends XMLFieldHandler {
    private UnitTypeDescriptor descriptor;

    UnitTypeDescriptor$19(UnitTypeDescriptor unitTypeDescriptor) {
    }

    public Object getValue(Object obj) {
        UnitType unitType = (UnitType) obj;
        if (!unitType.hasHasJumpers()) {
            return null;
        }
        // Returning the shared Boolean constants avoids creating a new wrapper object on every
        // read.
        return unitType.getHasJumpers() ? Boolean.TRUE : Boolean.FALSE;
    }

    public void setValue(Object obj, Object obj2) {
        try {
            UnitType unitType = (UnitType) obj;
            if (obj2 == null) {
                unitType.deleteHasJumpers();
            } else {
                unitType.setHasJumpers(((Boolean) obj2).booleanValue());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public Object newInstance(Object obj) {
        return null;
    }
}
