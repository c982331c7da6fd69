/*
 * Castor field handler for the KeyMacrofunction list inside a KeyMacrofunctionsType. During
 * marshalling, getValue reads the list through getKeyMacrofunction. During unmarshalling,
 * newInstance supplies an empty KeyMacrofunction for each element, Castor fills it, and setValue
 * appends it through addKeyMacrofunction. resetValue clears all entries through
 * removeAllKeyMacrofunction.
 */
package com.brinono.cgate.cbus.applications.descriptors;

import com.brinono.cgate.cbus.applications.KeyMacrofunction;
import com.brinono.cgate.cbus.applications.KeyMacrofunctionsType;

import org.exolab.castor.xml.XMLFieldHandler;

class KeyMacrofunctionsTypeDescriptorClosure1
extends XMLFieldHandler {
    private KeyMacrofunctionsTypeDescriptor owner;

    KeyMacrofunctionsTypeDescriptorClosure1(
            KeyMacrofunctionsTypeDescriptor keyMacrofunctionsTypeDescriptor) {
    }

    @Override
    public Object getValue(Object target) {
        KeyMacrofunctionsType keyMacrofunctionsType;
        return (keyMacrofunctionsType = (KeyMacrofunctionsType) target)
                .getKeyMacrofunction();
    }

    @Override
    public void setValue(Object target, Object value) {
        try {
            KeyMacrofunctionsType keyMacrofunctionsType;
            (keyMacrofunctionsType = (KeyMacrofunctionsType) target)
                    .addKeyMacrofunction((KeyMacrofunction) value);
            return;
        }
        catch (Exception exception) {
            throw new IllegalStateException(exception.toString());
        }
    }

    public void resetValue(Object target) {
        try {
            KeyMacrofunctionsType keyMacrofunctionsType;
            (keyMacrofunctionsType = (KeyMacrofunctionsType) target)
                    .removeAllKeyMacrofunction();
            return;
        }
        catch (Exception exception) {
            throw new IllegalStateException(exception.toString());
        }
    }

    @Override
    public Object newInstance(Object parent) {
        return new KeyMacrofunction();
    }
}
