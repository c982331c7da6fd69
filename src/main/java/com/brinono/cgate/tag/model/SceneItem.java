package com.brinono.cgate.tag.model;

/**
 * The Scene Item element represents a lighting control slot in a Scene object
 */
public class SceneItem extends com.brinono.cgate.tag.model.SceneItemType
        implements java.io.Serializable {
	
    // ----------------/
    // - Constructors -/
    // ----------------/
	
    public SceneItem() {
        // Castor builds instances reflectively when unmarshalling, so this no-argument constructor
        // must stay public.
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
            // Validation problems are reported only through the exception, so catching it is the
            // only way to turn the result into a boolean here.
            this.validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            // Only ValidationException is caught; any runtime exception thrown during validation
            // still reaches the caller.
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
        // Castor locates the mapping for this object's runtime class, so a subclass marshals under
        // its own element rather than this one's.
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
    public static com.brinono.cgate.tag.model.SceneItem unmarshal(
            java.io.Reader reader) throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // The cast is safe only because the class passed to Castor is exactly SceneItem.
        return (com.brinono.cgate.tag.model.SceneItem) org.exolab.castor.xml.Unmarshaller
                .unmarshal(com.brinono.cgate.tag.model.SceneItem.class,
                        reader);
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
        // A new Validator is made on every call, so validation keeps no state between calls.
        validator.validate(this);
    }
}
