/*
 * Keeps KeyMacrofunction entries in the order they are added, for Castor XML binding. Entries can
 * be appended, read back as a new array, or cleared. The whole object can be validated, or written
 * to a Writer or a SAX ContentHandler through Castor's Marshaller.
 */
package com.brinono.cgate.cbus.applications;

import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * Castor type holding the ordered list of key macrofunctions of an application.
 */
public class KeyMacrofunctionsType implements Serializable {
    /**
     * This is a raw list, and add makes no null or duplicate check, so both kinds of entry are
     * kept.
     */
    private List keyMacrofunctionList;

    public KeyMacrofunctionsType() {
        super();
        // The list is created eagerly so an element with no macrofunctions gives an empty array,
        // not null.
        this.keyMacrofunctionList = new ArrayList();
    }

    public void addKeyMacrofunction(KeyMacrofunction vKeyMacrofunction) {
        this.keyMacrofunctionList.add(vKeyMacrofunction);
    }

    public KeyMacrofunction[] getKeyMacrofunction() {
        // The zero-length array only supplies the element type. A list of three entries gives a
        // new length-3 array, and an empty list gives back this empty array.
        KeyMacrofunction[] array = new KeyMacrofunction[0];
        return (KeyMacrofunction[]) this.keyMacrofunctionList.toArray(array);
    }

    /**
     * Turns a ValidationException from validate() into false; any other exception still
     * propagates.
     */
    public boolean isValid() {
        try {
            validate();
        }
        catch (ValidationException vex) {
            return false;
        }
        return true;
    }

    public void marshal(Writer out) throws MarshalException, ValidationException {
            Marshaller.marshal(this, out);
    }

    public void marshal(ContentHandler handler) throws MarshalException, ValidationException {
            Marshaller.marshal(this, handler);
    }

    public void removeAllKeyMacrofunction() {
        this.keyMacrofunctionList.clear();
    }

    public void validate() throws ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }
}
