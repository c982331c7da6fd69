/*
 * Castor field handler for Impedance. It converts between a boxed Integer and UnitType's primitive
 * value together with the flag that records whether the value is set.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.UnitType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitTypeDescriptor$13 extends XMLFieldHandler {
    private UnitTypeDescriptor descriptor;

    UnitTypeDescriptor$13(UnitTypeDescriptor unitTypeDescriptor) {
    }

    public Object getValue(Object obj) {
        UnitType unitType = (UnitType) obj;
        // Returns null when no value is present, so an unset field is omitted rather than written
        // as zero.
        return !unitType.hasImpedance() ? null : new Integer(unitType.getImpedance());
    }

    public void setValue(Object obj, Object obj2) {
        try {
            UnitType unitType = (UnitType) obj;
            // Null clears the flag through deleteImpedance instead of storing 0, so an absent
            // Impedance is never written as zero.
            if (obj2 == null) {
                unitType.deleteImpedance();
            } else {
                unitType.setImpedance(((Integer) obj2).intValue());
            }
        } catch (Exception e) {
            // Cast failures and setter errors are rethrown as IllegalStateException carrying the
            // original text.
            throw new IllegalStateException(e.toString());
        }
    }

    public Object newInstance(Object obj) {
        return null;
    }
}
