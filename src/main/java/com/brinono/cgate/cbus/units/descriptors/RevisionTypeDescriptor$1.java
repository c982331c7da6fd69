/*
 * Castor field handler for the UnitType child element of a RevisionType. When marshalling,
 * getValue reads the value through getUnitType. When unmarshalling, setValue writes the parsed
 * string through setUnitType.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.RevisionType;

import org.exolab.castor.xml.XMLFieldHandler;

class RevisionTypeDescriptor$1 extends XMLFieldHandler {
    private RevisionTypeDescriptor owner;

    public Object getValue(Object object)
        throws IllegalStateException
    {
        RevisionType target = (RevisionType) object;
        return target.getUnitType();
    }

    public void setValue(Object object, Object value)
        throws IllegalStateException, IllegalArgumentException
    {
        try {
            RevisionType target = (RevisionType) object;
            target.setUnitType( (String) value);
        }
        catch (Exception ex) {
            // Any failure, including a ClassCastException when value is not a String, is rethrown
            // as IllegalStateException that carries only the original exception's text.
            throw new IllegalStateException(ex.toString());
        }
    }

    public Object newInstance(Object parent) {
        return null;
    }

    RevisionTypeDescriptor$1(RevisionTypeDescriptor descriptor) {
    }
}
