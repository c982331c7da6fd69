/*
 * Lets Castor read and write UnitType's optional hasSerialNumber flag: getValue returns a Boolean,
 * or null while the flag is unset, and setValue stores the boolean or clears the flag when handed
 * null, so an unset flag is not turned into false.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.UnitType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitTypeDescriptor$20 extends XMLFieldHandler {
    private UnitTypeDescriptor descriptor;

    UnitTypeDescriptor$20(UnitTypeDescriptor unitTypeDescriptor) {
    }

    public Object getValue(Object obj) {
        UnitType unitType = (UnitType) obj;
        if (!unitType.hasHasSerialNumber()) {
            return null;
        }
        return unitType.getHasSerialNumber() ? Boolean.TRUE : Boolean.FALSE;
    }

    public void setValue(Object obj, Object obj2) {
        try {
            UnitType unitType = (UnitType) obj;
            if (obj2 == null) {
                unitType.deleteHasSerialNumber();
            } else {
                // A null value was handled above, so this cast only has to deal with real Boolean
                // values.
                unitType.setHasSerialNumber(((Boolean) obj2).booleanValue());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public Object newInstance(Object obj) {
        return null;
    }
}
