/*
 * Lets Castor read and write UnitType's optional isAddressable flag: getValue returns a Boolean,
 * or null while the flag is unset, and setValue stores the boolean or clears the flag on null, so
 * an unset flag is not written as false.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.UnitType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitTypeDescriptor$18 extends XMLFieldHandler {
    private UnitTypeDescriptor descriptor;

    UnitTypeDescriptor$18(UnitTypeDescriptor unitTypeDescriptor) {
    }

    public Object getValue(Object obj) {
        UnitType unitType = (UnitType) obj;
        // The has-check must come first because the primitive boolean getter cannot express
        // "unset".
        if (!unitType.hasIsAddressable()) {
            return null;
        }
        return unitType.getIsAddressable() ? Boolean.TRUE : Boolean.FALSE;
    }

    public void setValue(Object obj, Object obj2) {
        try {
            UnitType unitType = (UnitType) obj;
            if (obj2 == null) {
                unitType.deleteIsAddressable();
            } else {
                unitType.setIsAddressable(((Boolean) obj2).booleanValue());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public Object newInstance(Object obj) {
        return null;
    }
}
