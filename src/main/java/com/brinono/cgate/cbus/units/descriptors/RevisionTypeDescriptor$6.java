/*
 * Castor field handler for the Options element, backed by RevisionType.getOptions and setOptions.
 * The value is treated as a plain String.
 */
package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.RevisionType;

import org.exolab.castor.xml.XMLFieldHandler;

class RevisionTypeDescriptor$6 extends XMLFieldHandler {
    private RevisionTypeDescriptor owner;

    public Object getValue(Object object)
        throws IllegalStateException
    {
        RevisionType target = (RevisionType) object;
        return target.getOptions();
    }

    public void setValue(Object object, Object value)
        throws IllegalStateException, IllegalArgumentException
    {
        try {
            RevisionType target = (RevisionType) object;
            target.setOptions( (String) value);
        }
        catch (Exception ex) {
            // A value that is not a String, or a setter failure, surfaces as IllegalStateException
            // with only the message text.
            throw new IllegalStateException(ex.toString());
        }
    }

    public Object newInstance(Object parent) {
        return null;
    }

    RevisionTypeDescriptor$6(RevisionTypeDescriptor descriptor) {
    }
}
