/*
 * Castor XML class for the top-level collection of Application entries. The list handling lives in
 * ApplicationsType; this subclass redeclares validate, isValid and both marshal overloads and
 * supplies its own typed static unmarshal.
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

public class Applications extends ApplicationsType implements Serializable {
    public Applications() {
        super();
    }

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

    /**
     * Castor's static Marshaller writes this object as XML to the writer, and the throws clause
     * lets marshalling or validation failures reach the caller.
     */
    @Override
    public void marshal(Writer out) throws MarshalException, ValidationException {
            Marshaller.marshal(this, out);
    }

    @Override
    public void marshal(ContentHandler handler) throws MarshalException, ValidationException {
            Marshaller.marshal(this, handler);
    }

    /**
     * Hides the parent's static unmarshal and casts the Castor result to Applications, so callers
     * receive it typed as this subclass.
     */
    public static Applications unmarshal(Reader reader) throws MarshalException, ValidationException {
            return (Applications) Unmarshaller.unmarshal(Applications.class, reader);
    }

    @Override
    public void validate() throws ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }
}
