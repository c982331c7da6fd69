/*
 * Binds UnitType's repeated Properties children for Castor: newInstance supplies an empty
 * Properties to be filled from XML, setValue appends each filled one, resetValue empties the
 * collection, and getValue returns the whole collection when marshalling.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.Properties;
import com.brinono.cgate.cbus.units.UnitType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitTypeDescriptor$21 extends XMLFieldHandler {
    private UnitTypeDescriptor descriptor;

    UnitTypeDescriptor$21(UnitTypeDescriptor unitTypeDescriptor) {
    }

    public Object getValue(Object obj) {
        return ((UnitType) obj).getProperties();
    }

    public void setValue(Object obj, Object obj2) {
        // Each call adds a single entry and does not replace earlier ones, so a document with
        // three Properties elements results in three calls.
        try {
            ((UnitType) obj).addProperties((Properties) obj2);
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Clearing the collection first keeps a reused UnitType from mixing old entries with newly
     * read ones.
     */
    public void resetValue(Object obj) {
        try {
            ((UnitType) obj).removeAllProperties();
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public Object newInstance(Object obj) {
        return new Properties();
    }
}
