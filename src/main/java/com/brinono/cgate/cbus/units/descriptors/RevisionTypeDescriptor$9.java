package com.brinono.cgate.cbus.units.descriptors;

import com.brinono.cgate.cbus.units.RevisionType;

import org.exolab.castor.xml.XMLFieldHandler;

/**
 * Bridges the primitive IsReleased field to a nullable Boolean. An unset flag reads as null, so
 * "absent" stays distinct from false.
 */
class RevisionTypeDescriptor$9 extends XMLFieldHandler {
    private RevisionTypeDescriptor owner;

    public Object getValue(Object object)
        throws IllegalStateException
    {
        RevisionType target = (RevisionType) object;
        // if field is null we return null to indicate NULL value
        if (!target.hasIsReleased()) {
            return null;
        }
        // -- otherwise we return the object's field
        if (target.getIsReleased()) {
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
                // Null clears the field's has-flag rather than setting false.
                target.deleteIsReleased();
                return;
            }
            // A value that is not a Boolean fails the cast and is rethrown as
            // IllegalStateException.
            target.setIsReleased( ((Boolean) value).booleanValue());
        }
        catch (Exception ex) {
            throw new IllegalStateException(ex.toString());
        }
    }

    public Object newInstance(Object parent) {
        return null;
    }

    RevisionTypeDescriptor$9(RevisionTypeDescriptor descriptor) {
    }
}
