/*
 * Exposes UnitType's description string to Castor, passing the value through unchanged in both
 * directions.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.UnitType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitTypeDescriptor$2 extends XMLFieldHandler {
    private UnitTypeDescriptor descriptor;

    UnitTypeDescriptor$2(UnitTypeDescriptor unitTypeDescriptor) {
    }

    public Object getValue(Object obj) {
        return ((UnitType) obj).getDescription();
    }

    public void setValue(Object obj, Object obj2) {
        try {
            ((UnitType) obj).setDescription((String) obj2);
        } catch (Exception e) {
            // Any failure, such as a value that is not a String, is rethrown as an
            // IllegalStateException that carries only its message.
            throw new IllegalStateException(e.toString());
        }
    }

    public Object newInstance(Object obj) {
        return null;
    }
}
