/*
 * Castor field handler for HasClock. It converts between a Boolean and UnitType's clock flag
 * together with the flag that records whether it is set, using null to mean absent.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.UnitType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitTypeDescriptor$14 extends XMLFieldHandler {
    private UnitTypeDescriptor descriptor;

    UnitTypeDescriptor$14(UnitTypeDescriptor unitTypeDescriptor) {
    }

    public Object getValue(Object obj) {
        UnitType unitType = (UnitType) obj;
        // Returns null when the clock flag was never set, so an unset field is not written as
        // false.
        if (!unitType.hasHasClock()) {
            return null;
        }
        // Returns the shared Boolean constants rather than new objects; for example, a flag set to
        // true yields Boolean.TRUE.
        return unitType.getHasClock() ? Boolean.TRUE : Boolean.FALSE;
    }

    public void setValue(Object obj, Object obj2) {
        try {
            UnitType unitType = (UnitType) obj;
            // Null deletes the flag, so getValue reports null again on the next write instead of
            // false.
            if (obj2 == null) {
                unitType.deleteHasClock();
            } else {
                unitType.setHasClock(((Boolean) obj2).booleanValue());
            }
        } catch (Exception e) {
            // A value that is not a Boolean fails the cast and is rethrown as
            // IllegalStateException.
            throw new IllegalStateException(e.toString());
        }
    }

    public Object newInstance(Object obj) {
        return null;
    }
}
