/*
 * Lets Castor read and write UnitType's optional currentSupplied integer: getValue boxes it into
 * an Integer, or returns null while it is unset, and setValue stores the int or clears it on null,
 * so an absent value never reads back as zero.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.UnitType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitTypeDescriptor$17 extends XMLFieldHandler {
    private UnitTypeDescriptor descriptor;

    UnitTypeDescriptor$17(UnitTypeDescriptor unitTypeDescriptor) {
    }

    public Object getValue(Object obj) {
        UnitType unitType = (UnitType) obj;
        return !unitType.hasCurrentSupplied() ? null : new Integer(unitType.getCurrentSupplied());
    }

    public void setValue(Object obj, Object obj2) {
        try {
            UnitType unitType = (UnitType) obj;
            if (obj2 == null) {
                unitType.deleteCurrentSupplied();
            } else {
                // Unboxing expects an Integer, and any other type fails here and is rethrown as an
                // IllegalStateException.
                unitType.setCurrentSupplied(((Integer) obj2).intValue());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public Object newInstance(Object obj) {
        return null;
    }
}
