/*
 * Castor field handler for InputCount. It converts between a boxed Integer and UnitType's
 * primitive count together with the flag that records whether the count is set.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.UnitType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitTypeDescriptor$10 extends XMLFieldHandler {
    private UnitTypeDescriptor descriptor;

    UnitTypeDescriptor$10(UnitTypeDescriptor unitTypeDescriptor) {
    }

    public Object getValue(Object obj) {
        UnitType unitType = (UnitType) obj;
        // Returns null when no value is present, so an unset field is omitted rather than written
        // as zero.
        return !unitType.hasInputCount() ? null : new Integer(unitType.getInputCount());
    }

    public void setValue(Object obj, Object obj2) {
        try {
            UnitType unitType = (UnitType) obj;
            // Null clears the flag through deleteInputCount instead of storing 0, so getValue
            // reports null again and a later write leaves the element out.
            if (obj2 == null) {
                unitType.deleteInputCount();
            } else {
                unitType.setInputCount(((Integer) obj2).intValue());
            }
        } catch (Exception e) {
            // Cast failures and setter errors are both rethrown as IllegalStateException with the
            // original text.
            throw new IllegalStateException(e.toString());
        }
    }

    public Object newInstance(Object obj) {
        return null;
    }
}
