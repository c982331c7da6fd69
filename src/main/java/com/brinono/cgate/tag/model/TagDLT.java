package com.brinono.cgate.tag.model;

/**
 * The Tag element represents an item associated with a cbus
 * installation that is visualized in the 3D Interface. Tags apply to
 * a specific object. For example, objects that can be tagged include
 * Buttons, Panels and Dials. In this context this schema represents
 * various Tag records that contain a uniquely identifiable tag name
 * and a corresponding set of zero or more 'key-value' tag element
 * pairs.
 */
public class TagDLT extends com.brinono.cgate.tag.model.TagDLTType implements java.io.Serializable {
	
    // ----------------/
    // - Constructors -/
    // ----------------/
	
    public TagDLT() {
        // TagDLT adds no state; its fields are inherited from TagDLTType.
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
            // Calls the TagDLT override, so validation uses the descriptor for this class.
            this.validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            // Schema failures become false; other exceptions still reach the caller.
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
        // Castor writes the element chosen by the runtime class.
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
    public static com.brinono.cgate.tag.model.TagDLT unmarshal(
            java.io.Reader reader) throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // The cast is sound because Castor is asked for exactly TagDLT.
        return (com.brinono.cgate.tag.model.TagDLT) org.exolab.castor.xml.Unmarshaller
                .unmarshal(com.brinono.cgate.tag.model.TagDLT.class, reader);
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
        // Checks inherited fields such as tag type and value against the schema.
        validator.validate(this);
    }
}
