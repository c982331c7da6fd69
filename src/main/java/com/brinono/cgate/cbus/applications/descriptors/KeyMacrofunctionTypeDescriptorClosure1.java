/*
 * Castor field handler for the Name of a KeyMacrofunctionType: getValue returns getName during
 * marshalling, and setValue passes the incoming value, cast to String, to setName during
 * unmarshalling. newInstance returns null, so no object is created for this simple string field.
 */
package com.brinono.cgate.cbus.applications.descriptors;

import com.brinono.cgate.cbus.applications.KeyMacrofunctionType;

import org.exolab.castor.xml.XMLFieldHandler;

class KeyMacrofunctionTypeDescriptorClosure1
extends XMLFieldHandler {
    private KeyMacrofunctionTypeDescriptor owner;

    KeyMacrofunctionTypeDescriptorClosure1(
            KeyMacrofunctionTypeDescriptor keyMacrofunctionTypeDescriptor) {
    }

    @Override
    public Object getValue(Object target) {
        KeyMacrofunctionType keyMacrofunctionType;
        return (keyMacrofunctionType = (KeyMacrofunctionType) target).getName();
    }

    @Override
    public void setValue(Object target, Object value) {
        try {
            KeyMacrofunctionType keyMacrofunctionType;
            (keyMacrofunctionType = (KeyMacrofunctionType) target)
                    .setName((String) value);
            return;
        }
        catch (Exception exception) {
            // Errors come back as IllegalStateException holding only the cause's text.
            throw new IllegalStateException(exception.toString());
        }
    }

    @Override
    public Object newInstance(Object parent) {
        return null;
    }
}
