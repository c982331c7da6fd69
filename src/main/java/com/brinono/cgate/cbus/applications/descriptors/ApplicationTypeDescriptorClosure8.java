/*
 * Castor field handler for the AutoCreate value of an ApplicationType: getValue returns
 * getAutoCreate when writing XML, and setValue passes the incoming value, cast to String, to
 * setAutoCreate when reading it. newInstance returns null, so no object is created for this field.
 */
package com.brinono.cgate.cbus.applications.descriptors;

import com.brinono.cgate.cbus.applications.ApplicationType;

import org.exolab.castor.xml.XMLFieldHandler;

class ApplicationTypeDescriptorClosure8
extends XMLFieldHandler {
    private ApplicationTypeDescriptor owner;

    ApplicationTypeDescriptorClosure8(
            ApplicationTypeDescriptor applicationTypeDescriptor) {
    }

    @Override
    public Object getValue(Object target) {
        ApplicationType applicationType;
        return (applicationType = (ApplicationType) target).getAutoCreate();
    }

    @Override
    public void setValue(Object target, Object value) {
        try {
            ApplicationType applicationType;
            (applicationType = (ApplicationType) target)
                    .setAutoCreate((String) value);
            return;
        }
        catch (Exception exception) {
            // A bad cast or a failing setter is rethrown unchecked, keeping only the cause's text.
            throw new IllegalStateException(exception.toString());
        }
    }

    @Override
    public Object newInstance(Object parent) {
        return null;
    }
}
