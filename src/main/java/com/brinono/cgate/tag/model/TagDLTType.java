package com.brinono.cgate.tag.model;

/**
 * The Tag Type represents an item associated with a cbus installation
 * that is visualized in the 3D Interface.
 */
public class TagDLTType extends com.brinono.cgate.tag.model.OIDType implements java.io.Serializable {
	
    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/
	
    /**
     * This value is the textual identifier for a DLT tag.
     * 
     */
    private java.lang.String tagType;
    
    /**
     * The tag value to apply to the given type.
     * 
     */
    private java.lang.String tagValue;
    
    /**
     * Language identifier used by the tagged object.
     * 
     */
    private java.lang.String languageID;
    
    /**
     * The 'Flavour' represents a variation within a Language.
     * 
     */
    private java.lang.String flavourID;
    
    
    // ----------------/
    // - Constructors -/
    // ----------------/
	
    public TagDLTType() {
        // All four strings start as null; an empty string and an unset field are different states.
        super();
    }
    
    // -----------/
    // - Methods -/
    // -----------/
	
    /**
     * Returns the value of field 'flavourID'. The field 'flavourID'
     * has the following description: The 'Flavour' represents a
     * variation within a Language.
     * 
     * 
     * 
     * @return the value of field 'FlavourID'.
     */
    public java.lang.String getFlavourID() {
        // Null means the flavour was not given; no default flavour is supplied.
        return this.flavourID;
    }
    
    /**
     * Returns the value of field 'languageID'. The field 'languageID'
     * has the following description: Language identifier used by the
     * tagged object.
     * 
     * 
     * 
     * @return the value of field 'LanguageID'.
     */
    public java.lang.String getLanguageID() {
        // The language identifier is stored as free text and is not checked against any list.
        return this.languageID;
    }
    
    /**
     * Returns the value of field 'tagType'. The field 'tagType' has
     * the following description: This value is the textual
     * identifier for a DLT tag.
     * 
     * 
     * 
     * @return the value of field 'TagType'.
     */
    public java.lang.String getTagType() {
        // The tag type works together with tagValue; nothing here requires both to be set.
        return this.tagType;
    }
    
    /**
     * Returns the value of field 'tagValue'. The field 'tagValue' has
     * the following description: The tag value to apply to the given
     * type.
     * 
     * 
     * 
     * @return the value of field 'TagValue'.
     */
    public java.lang.String getTagValue() {
        return this.tagValue;
    }
    
    /**
     * Method isValid
     * 
     * 
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            // A tag with required strings left null can fail here, depending on the schema.
            this.validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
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
        // The writer is left open; the caller is responsible for closing it.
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
     * Sets the value of field 'flavourID'. The field 'flavourID' has
     * the following description: The 'Flavour' represents a variation
     * within a Language.
     * 
     * 
     * 
     * @param flavourID the value of field 'flavourID'.
     */
    public void setFlavourID(
            java.lang.String flavourID) {
        // No check is made that the flavour belongs to the language set in languageID.
        this.flavourID = flavourID;
    }
    
    /**
     * Sets the value of field 'languageID'. The field 'languageID'
     * has the following description: Language identifier used by the
     * tagged object.
     * 
     * 
     * @param languageID the value of field 'languageID'.
     */
    public void setLanguageID(
            java.lang.String languageID) {
        this.languageID = languageID;
    }
    
    /**
     * Sets the value of field 'tagType'. The field 'tagType' has the
     * following description: This value is the textual identifier for
     * a DLT tag.
     * 
     * 
     * @param tagType the value of field 'tagType'.
     */
    public void setTagType(
            java.lang.String tagType) {
        // Empty or null values are stored unchanged.
        this.tagType = tagType;
    }
    
    /**
     * Sets the value of field 'tagValue'. The field 'tagValue' has
     * the following description: The tag value to apply to the given
     * type.
     * 
     * 
     * @param tagValue the value of field 'tagValue'.
     */
    public void setTagValue(
            java.lang.String tagValue) {
        // The value is not trimmed or escaped here; escaping for XML happens when marshalling.
        this.tagValue = tagValue;
    }
    
    /**
     * Method unmarshal
     * 
     * 
     * 
     * @param reader
     */
    public static com.brinono.cgate.tag.model.TagDLTType unmarshal(
            java.io.Reader reader) throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // This returns the base type; TagDLT.unmarshal is needed to get the element subclass.
        return (com.brinono.cgate.tag.model.TagDLTType) org.exolab.castor.xml.Unmarshaller
                .unmarshal(
                        com.brinono.cgate.tag.model.TagDLTType.class, reader);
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
        // Any schema rule on these strings is checked here, not in the setters.
        validator.validate(this);
    }
}
