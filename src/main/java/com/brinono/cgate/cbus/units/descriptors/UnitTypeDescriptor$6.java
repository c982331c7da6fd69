/*
 * Exposes UnitType's catalogNumber string to Castor, passing the value through unchanged when
 * reading and writing.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.UnitType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitTypeDescriptor$6 extends XMLFieldHandler {
    private UnitTypeDescriptor descriptor;

    UnitTypeDescriptor$6(UnitTypeDescriptor unitTypeDescriptor) {
    }

    public Object getValue(Object obj) {
        return ((UnitType) obj).getCatalogNumber();
    }

    public void setValue(Object obj, Object obj2) {
        try {
            ((UnitType) obj).setCatalogNumber((String) obj2);
        } catch (Exception e) {
            // Any failure, such as a value that is not a String, is rethrown as an
            // IllegalStateException that keeps only its message.
            throw new IllegalStateException(e.toString());
        }
    }

    public Object newInstance(Object obj) {
        return null;
    }
}
