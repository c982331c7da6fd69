/*
 * Lets Castor read and write UnitType's optional currentDrawn integer: getValue boxes it into an
 * Integer, or returns null while it is unset, and setValue stores the int or clears it when given
 * null, so a missing value stays distinct from zero.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.UnitType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitTypeDescriptor$16 extends XMLFieldHandler {
    private UnitTypeDescriptor descriptor;

    UnitTypeDescriptor$16(UnitTypeDescriptor unitTypeDescriptor) {
    }

    public Object getValue(Object obj) {
        UnitType unitType = (UnitType) obj;
        return !unitType.hasCurrentDrawn() ? null : new Integer(unitType.getCurrentDrawn());
    }

    public void setValue(Object obj, Object obj2) {
        try {
            UnitType unitType = (UnitType) obj;
            if (obj2 == null) {
                unitType.deleteCurrentDrawn();
            } else {
                unitType.setCurrentDrawn(((Integer) obj2).intValue());
            }
        } catch (Exception e) {
            // Only the original exception's text is carried over, not the exception itself as a
            // cause.
            throw new IllegalStateException(e.toString());
        }
    }

    public Object newInstance(Object obj) {
        return null;
    }
}
