/*
 * Castor-bound XML class whose fields and accessors come from ApplicationType. It redeclares
 * validation and both marshal overloads, and adds a static unmarshal that reads XML from a Reader
 * into an Application.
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

public class Application extends ApplicationType implements Serializable {
    public Application() {
        super();
    }

    /**
     * Runs validate() and turns a ValidationException into false, so callers get a yes or no
     * answer without the failure details.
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
     * Static, so it hides rather than overrides ApplicationType.unmarshal. Calling it through this
     * class makes Castor build an Application.
     */
    public static Application unmarshal(Reader reader) throws MarshalException, ValidationException {
            return (Application) Unmarshaller.unmarshal(Application.class, reader);
    }

    @Override
    public void validate() throws ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }
}
