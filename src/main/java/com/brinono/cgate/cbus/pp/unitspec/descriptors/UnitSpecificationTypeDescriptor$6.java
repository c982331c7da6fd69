/*
 * Castor field handler for the MaxVersion element of a UnitSpecificationType. It moves the text
 * between XML and the object through getMaxVersion and setMaxVersion.
 */
package com.brinono.cgate.cbus.pp.unitspec.descriptors;

import com.brinono.cgate.cbus.pp.unitspec.UnitSpecificationType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitSpecificationTypeDescriptor$6 extends XMLFieldHandler {
    private UnitSpecificationTypeDescriptor descriptor;

    UnitSpecificationTypeDescriptor$6(final UnitSpecificationTypeDescriptor descriptor) {
    }

    public Object getValue(final Object object) throws IllegalStateException {
        final UnitSpecificationType target = (UnitSpecificationType) object;
        return target.getMaxVersion();
    }

    public void setValue(final Object object, final Object value) throws IllegalStateException {
        try {
            final UnitSpecificationType target = (UnitSpecificationType) object;
            target.setMaxVersion((String) value);
        } catch (final Exception ex) {
            // Wrapping uses only the original exception's toString, so its stack trace is not
            // attached as a cause.
            throw new IllegalStateException(ex.toString());
        }
    }

    public Object newInstance(final Object parent) {
        return null;
    }
}
