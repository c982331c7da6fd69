/*
 * Castor field handler for the SpecDate element of a UnitSpecificationType. getValue reads it
 * through getSpecDate when marshalling, and setValue stores it through setSpecDate when
 * unmarshalling.
 */
package com.brinono.cgate.cbus.pp.unitspec.descriptors;

import com.brinono.cgate.cbus.pp.unitspec.UnitSpecificationType;

import org.exolab.castor.xml.XMLFieldHandler;

class UnitSpecificationTypeDescriptor$2 extends XMLFieldHandler {
    private UnitSpecificationTypeDescriptor descriptor;

    UnitSpecificationTypeDescriptor$2(final UnitSpecificationTypeDescriptor descriptor) {
    }

    public Object getValue(final Object object) throws IllegalStateException {
        final UnitSpecificationType target = (UnitSpecificationType) object;
        return target.getSpecDate();
    }

    public void setValue(final Object object, final Object value) throws IllegalStateException {
        try {
            final UnitSpecificationType target = (UnitSpecificationType) object;
            target.setSpecDate((String) value);
        } catch (final Exception ex) {
            throw new IllegalStateException(ex.toString());
        }
    }

    /**
     * A plain String field needs no empty holder object, so none is offered to the unmarshaller.
     */
    public Object newInstance(final Object parent) {
        return null;
    }
}
