/*
 * Lets Castor read and write UnitType's optional hasBurden flag: getValue gives a Boolean, or null
 * while the flag is unset, and setValue stores the boolean or clears the flag when handed null, so
 * an absent flag stays absent instead of turning into false.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.UnitType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitTypeDescriptor$15 extends XMLFieldHandler {
    private UnitTypeDescriptor descriptor;

    UnitTypeDescriptor$15(UnitTypeDescriptor unitTypeDescriptor) {
    }

    public Object getValue(Object obj) {
        UnitType unitType = (UnitType) obj;
        if (!unitType.hasHasBurden()) {
            return null;
        }
        return unitType.getHasBurden() ? Boolean.TRUE : Boolean.FALSE;
    }

    public void setValue(Object obj, Object obj2) {
        try {
            UnitType unitType = (UnitType) obj;
            if (obj2 == null) {
                unitType.deleteHasBurden();
            } else {
                // A value that is not a Boolean fails this cast, and the failure is rethrown below
                // as an IllegalStateException.
                unitType.setHasBurden(((Boolean) obj2).booleanValue());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public Object newInstance(Object obj) {
        return null;
    }
}
