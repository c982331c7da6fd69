package com.brinono.cgate.tag.model;

/**
 * A snapshot value is a value relating to the cbus network event
 * state at the time that the cbusEntity was visualized. The details
 * concerning this value may include the value, the time at which the
 * value was valid as well as additional information regrding the
 * actual readings and its units.
 */
public class Snapshot extends com.brinono.cgate.tag.model.SnapshotType implements java.io.Serializable {
	
    // ----------------/
    // - Constructors -/
    // ----------------/
	
    public Snapshot() {
        // Snapshot adds no fields; all of its state lives in SnapshotType.
        super();
    }
    
    // -----------/
    // - Methods -/
    // -----------/
	
    /**
     * Method isValid
     * 
     * 
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            // Runs the Snapshot override of validate, which uses Castor's descriptor for this
            // class.
            this.validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            // An invalid snapshot gives false rather than an exception.
            return false;
        }
        return true;
    }
    
    /**
     * Method marshal
     * 
     * 
     * 
     * @param out
     */
    public void marshal(java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // Castor writes the Snapshot element with the fields inherited from SnapshotType.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }
    
    /**
     * Method marshal
     * 
     * 
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }
    
    /**
     * Method unmarshal
     * 
     * 
     * 
     * @param reader
     */
    public static com.brinono.cgate.tag.model.Snapshot unmarshal(
            java.io.Reader reader) throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // The class argument tells Castor to build a Snapshot, so the cast matches.
        return (com.brinono.cgate.tag.model.Snapshot) org.exolab.castor.xml.Unmarshaller
                .unmarshal(com.brinono.cgate.tag.model.Snapshot.class, reader);
    }
    
    /**
     * Method validate
     * 
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this object is an
     *         invalid instance according to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // The Validator is created fresh each call and is not shared between threads.
        validator.validate(this);
    }
}
