/*
 * Castor XML class built on KeyMacrofunctionsType, held by ApplicationType as its
 * keyMacrofunctions field. It adds no state and redeclares validation, both marshal overloads and
 * a typed static unmarshal.
 */
package com.brinono.cgate.cbus.applications;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

public class KeyMacrofunctions extends KeyMacrofunctionsType implements Serializable {
    public KeyMacrofunctions() {
        super();
    }

    /**
     * Runs validate() and converts a ValidationException into false, hiding the failure details
     * from the caller.
     */
    @Override
    public boolean isValid() {
        try {
            validate();
        }
        catch (ValidationException vex) {
            return false;
        }
        return true;
    }

    @Override
    public void marshal(Writer out) throws MarshalException, ValidationException {
            Marshaller.marshal(this, out);
    }

    @Override
    public void marshal(ContentHandler handler) throws MarshalException, ValidationException {
            Marshaller.marshal(this, handler);
    }

    /**
     * Hides the parent's static unmarshal, so Castor builds a KeyMacrofunctions and the cast
     * returns it typed as this class.
     */
    public static KeyMacrofunctions unmarshal(Reader reader) throws MarshalException, ValidationException {
            return (KeyMacrofunctions) Unmarshaller.unmarshal(KeyMacrofunctions.class, reader);
    }

    @Override
    public void validate() throws ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }
}
