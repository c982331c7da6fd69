/*
 * Castor field handler for the nested Parameters element of a UnitSpecificationType. It casts the
 * bound object and goes through getParameters and setParameters, so Castor can move the child
 * object between XML and Java.
 */
package com.brinono.cgate.cbus.pp.unitspec.descriptors;

import com.brinono.cgate.cbus.pp.unitspec.UnitSpecificationType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitSpecificationTypeDescriptor$10 extends XMLFieldHandler {
    private UnitSpecificationTypeDescriptor descriptor;

    UnitSpecificationTypeDescriptor$10(final UnitSpecificationTypeDescriptor descriptor) {
    }

    public Object getValue(final Object object) throws IllegalStateException {
        final UnitSpecificationType target = (UnitSpecificationType) object;
        return target.getParameters();
    }

    public void setValue(final Object object, final Object value) throws IllegalStateException {
        try {
            final UnitSpecificationType target = (UnitSpecificationType) object;
            target.setParameters((com.brinono.cgate.cbus.pp.unitspec.Parameters) value);
        } catch (final Exception ex) {
            throw new IllegalStateException(ex.toString());
        }
    }

    public Object newInstance(final Object parent) {
        // Unlike the String handlers, this gives the unmarshaller a fresh empty Parameters to
        // populate from the nested element before it is stored through setValue.
        return new com.brinono.cgate.cbus.pp.unitspec.Parameters();
    }
}
