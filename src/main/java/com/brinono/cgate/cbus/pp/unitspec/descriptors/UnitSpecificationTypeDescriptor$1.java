/*
 * Castor field handler for the SpecAuthor element of a UnitSpecificationType. getValue reads the
 * text through getSpecAuthor when marshalling, and setValue stores it through setSpecAuthor when
 * unmarshalling.
 */
package com.brinono.cgate.cbus.pp.unitspec.descriptors;

import com.brinono.cgate.cbus.pp.unitspec.UnitSpecificationType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitSpecificationTypeDescriptor$1 extends XMLFieldHandler {
    private UnitSpecificationTypeDescriptor descriptor;

    UnitSpecificationTypeDescriptor$1(final UnitSpecificationTypeDescriptor descriptor) {
    }

    public Object getValue(final Object object) throws IllegalStateException {
        final UnitSpecificationType target = (UnitSpecificationType) object;
        return target.getSpecAuthor();
    }

    public void setValue(final Object object, final Object value) throws IllegalStateException {
        try {
            final UnitSpecificationType target = (UnitSpecificationType) object;
            target.setSpecAuthor((String) value);
        } catch (final Exception ex) {
            // Any failure inside, such as a value that is not a String, is rethrown as
            // IllegalStateException carrying only the original exception's text.
            throw new IllegalStateException(ex.toString());
        }
    }

    public Object newInstance(final Object parent) {
        return null;
    }
}
