/*
 * Exposes UnitType's alternativeCatalogNumbers to Castor; despite the plural name, the value is
 * held and passed through as a single String.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.UnitType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitTypeDescriptor$7 extends XMLFieldHandler {
    private UnitTypeDescriptor descriptor;

    UnitTypeDescriptor$7(UnitTypeDescriptor unitTypeDescriptor) {
    }

    public Object getValue(Object obj) {
        return ((UnitType) obj).getAlternativeCatalogNumbers();
    }

    public void setValue(Object obj, Object obj2) {
        try {
            ((UnitType) obj).setAlternativeCatalogNumbers((String) obj2);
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
