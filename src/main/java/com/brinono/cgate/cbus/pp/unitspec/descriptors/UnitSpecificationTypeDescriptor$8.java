/*
 * Castor field handler for the nested Includes element of a UnitSpecificationType. It casts the
 * bound object and goes through getIncludes and setIncludes, so the child object moves between XML
 * and Java.
 */
package com.brinono.cgate.cbus.pp.unitspec.descriptors;

import com.brinono.cgate.cbus.pp.unitspec.UnitSpecificationType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitSpecificationTypeDescriptor$8 extends XMLFieldHandler {
    private UnitSpecificationTypeDescriptor descriptor;

    UnitSpecificationTypeDescriptor$8(final UnitSpecificationTypeDescriptor descriptor) {
    }

    public Object getValue(final Object object) throws IllegalStateException {
        final UnitSpecificationType target = (UnitSpecificationType) object;
        return target.getIncludes();
    }

    public void setValue(final Object object, final Object value) throws IllegalStateException {
        try {
            final UnitSpecificationType target = (UnitSpecificationType) object;
            target.setIncludes((com.brinono.cgate.cbus.pp.unitspec.Includes) value);
        } catch (final Exception ex) {
            throw new IllegalStateException(ex.toString());
        }
    }

    public Object newInstance(final Object parent) {
        // Unlike the String handlers, this supplies a fresh empty Includes for the unmarshaller to
        // populate from the nested element before it is stored through setValue.
        return new com.brinono.cgate.cbus.pp.unitspec.Includes();
    }
}
