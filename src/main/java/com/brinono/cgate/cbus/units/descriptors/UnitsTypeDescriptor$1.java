/*
 * Binds UnitsType's repeated Unit children for Castor: newInstance supplies an empty Unit to be
 * filled from XML, setValue appends each completed one, resetValue empties the list, and getValue
 * returns the whole collection for marshalling.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.Unit;
import com.brinono.cgate.cbus.units.UnitsType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitsTypeDescriptor$1 extends XMLFieldHandler {
    private UnitsTypeDescriptor descriptor;

    UnitsTypeDescriptor$1(UnitsTypeDescriptor unitsTypeDescriptor) {
    }

    public Object getValue(Object obj) {
        return ((UnitsType) obj).getUnit();
    }

    public void setValue(Object obj, Object obj2) {
        // Each call appends one entry, so a document with five Unit elements produces five calls.
        try {
            ((UnitsType) obj).addUnit((Unit) obj2);
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Removing every existing unit keeps a reused UnitsType from mixing stale units with newly
     * read ones.
     */
    public void resetValue(Object obj) {
        try {
            ((UnitsType) obj).removeAllUnit();
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public Object newInstance(Object obj) {
        return new Unit();
    }
}
