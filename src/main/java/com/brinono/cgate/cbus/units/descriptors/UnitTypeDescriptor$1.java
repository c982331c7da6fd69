/*
 * Castor field handler for the UnitTitle element of UnitType; it passes the title string straight
 * through in both directions.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.UnitType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitTypeDescriptor$1 extends XMLFieldHandler {
    private UnitTypeDescriptor descriptor;

    UnitTypeDescriptor$1(UnitTypeDescriptor unitTypeDescriptor) {
    }

    public Object getValue(Object obj) {
        // Plain string field; null means no UnitTitle is written.
        return ((UnitType) obj).getUnitTitle();
    }

    public void setValue(Object obj, Object obj2) {
        // A value that is not a String fails the cast and surfaces as IllegalStateException
        // carrying the cause's text.
        try {
            ((UnitType) obj).setUnitTitle((String) obj2);
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public Object newInstance(Object obj) {
        return null;
    }
}
