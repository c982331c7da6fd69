package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.RevisionType;

import org.exolab.castor.xml.XMLFieldHandler;

/**
 * Bridges the primitive IsDefault field to a nullable Boolean. An unset flag is reported as null,
 * and the element is then left out of the XML instead of being written as false.
 */
class RevisionTypeDescriptor$7 extends XMLFieldHandler {
    private RevisionTypeDescriptor owner;

    public Object getValue(Object object)
        throws IllegalStateException
    {
        RevisionType target = (RevisionType) object;
        // if field is null we return null to indicate NULL value
        if (!target.hasIsDefault()) {
            return null;
        }
        // -- otherwise we return the object's field
        if (target.getIsDefault()) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    public void setValue(Object object, Object value)
        throws IllegalStateException, IllegalArgumentException
    {
        try {
            RevisionType target = (RevisionType) object;
            // if field is null we will delete the field
            if (value == null) {
                // A null value clears the has-flag rather than storing false, so a later getValue
                // returns null again.
                target.deleteIsDefault();
                return;
            }
            // A value that is not a Boolean fails this cast and is rethrown below as
            // IllegalStateException.
            target.setIsDefault( ((Boolean) value).booleanValue());
        }
        catch (Exception ex) {
            throw new IllegalStateException(ex.toString());
        }
    }

    public Object newInstance(Object parent) {
        return null;
    }

    RevisionTypeDescriptor$7(RevisionTypeDescriptor descriptor) {
    }
}
