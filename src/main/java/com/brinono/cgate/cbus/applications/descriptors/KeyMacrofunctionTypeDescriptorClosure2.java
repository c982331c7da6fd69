/*
 * Castor field handler for the Microfunction list of a KeyMacrofunctionType. Marshalling reads the
 * list through getMicrofunction. Unmarshalling calls newInstance for a blank Microfunction per
 * element, lets Castor populate it, then setValue appends it via addMicrofunction. resetValue
 * empties the list via removeAllMicrofunction.
 */
package com.brinono.cgate.cbus.applications.descriptors;

import com.brinono.cgate.cbus.applications.KeyMacrofunctionType;
import com.brinono.cgate.cbus.applications.Microfunction;

import org.exolab.castor.xml.XMLFieldHandler;

class KeyMacrofunctionTypeDescriptorClosure2
extends XMLFieldHandler {
    private KeyMacrofunctionTypeDescriptor owner;

    KeyMacrofunctionTypeDescriptorClosure2(
            KeyMacrofunctionTypeDescriptor keyMacrofunctionTypeDescriptor) {
    }

    @Override
    public Object getValue(Object target) {
        KeyMacrofunctionType keyMacrofunctionType;
        return (keyMacrofunctionType = (KeyMacrofunctionType) target)
                .getMicrofunction();
    }

    @Override
    public void setValue(Object target, Object value) {
        try {
            KeyMacrofunctionType keyMacrofunctionType;
            (keyMacrofunctionType = (KeyMacrofunctionType) target)
                    .addMicrofunction((Microfunction) value);
            return;
        }
        catch (Exception exception) {
            throw new IllegalStateException(exception.toString());
        }
    }

    public void resetValue(Object target) {
        try {
            KeyMacrofunctionType keyMacrofunctionType;
            (keyMacrofunctionType = (KeyMacrofunctionType) target)
                    .removeAllMicrofunction();
            return;
        }
        catch (Exception exception) {
            // Failures while clearing are rethrown with only the cause's text.
            throw new IllegalStateException(exception.toString());
        }
    }

    @Override
    public Object newInstance(Object parent) {
        return new Microfunction();
    }
}
