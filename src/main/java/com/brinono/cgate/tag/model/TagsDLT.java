package com.brinono.cgate.tag.model;

/**
 * The Tags element represents a list of items associated with a cbus
 * installation that is visualized in the 3D Interface.
 */
public class TagsDLT extends com.brinono.cgate.tag.model.TagsDLTType implements java.io.Serializable {
	
    // ----------------/
    // - Constructors -/
    // ----------------/
	
    public TagsDLT() {
        // TagsDLT adds no state of its own beyond TagsDLTType.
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
            // Calls this class's validate, which runs Castor's schema checks.
            this.validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            // Schema failures give false; other exceptions still propagate.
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
        // The writer is neither flushed nor closed here.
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
    public static com.brinono.cgate.tag.model.TagsDLT unmarshal(
            java.io.Reader reader) throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // Castor is asked for TagsDLT, so the cast matches the object it builds.
        return (com.brinono.cgate.tag.model.TagsDLT) org.exolab.castor.xml.Unmarshaller
                .unmarshal(com.brinono.cgate.tag.model.TagsDLT.class, reader);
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
        // Validates against the schema descriptor for this class.
        validator.validate(this);
    }
}
